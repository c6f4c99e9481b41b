/*
 * Base class for errors that carry the raw page body they came from along with the message;
 * describe returns the message unless a subclass overrides it.
 */
package me.belratro.auth;

import me.belratro.network.ApiException;

public abstract class AuthError extends ApiException {
    private static final long serialVersionUID = 1L;

    private String body;

    public AuthError(String body, String message) {
        super(message);
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public String describe() {
        return getMessage();
    }
}
