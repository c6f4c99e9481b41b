/*
 * An ApiException subtype with no message or state of its own.
 */
package me.belratro.auth;

import me.belratro.network.ApiException;

class StopException extends ApiException {
    private static final long serialVersionUID = 1;
}
