/*
 * An ApiException that can be created with or without a message text.
 */
package me.belratro.auth;

import me.belratro.network.ApiException;

class ErrorException extends ApiException {
    private static final long serialVersionUID = 1;

    public ErrorException(String message) {
        super(message);
    }

    public ErrorException() {
    }
}
