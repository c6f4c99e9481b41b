/*
 * Error for a page that ended on an unexpected host; it carries the body and no message.
 */
package me.belratro.auth;

public class UnexpectedRedirectError extends AuthError {
    private static final long serialVersionUID = 1L;

    public UnexpectedRedirectError(String body) {
        super(body, null);
    }
}
