/*
 * An ApiException whose only content is the message string passed to the parent.
 */
package me.belratro.auth;

import me.belratro.network.ApiException;

class MessageException extends ApiException {
    private static final long serialVersionUID = 1;

    public MessageException(String string) {
        super(string);
    }
}
