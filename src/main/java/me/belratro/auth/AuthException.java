package me.belratro.auth;

/**
 * Signals a blocked profile; carries the page and the account name.
 */
public class AuthException extends AuthError {
    private static final long serialVersionUID = 1L;

    public AuthException(String body, String name) {
        super(body, name);
    }
}
