package me.belratro.auth;

/**
 * Signals no session or no valid access token; carries the page and the account name.
 */
public class ServiceException extends AuthError {
    private static final long serialVersionUID = 1L;

    public ServiceException(String body, String name) {
        super(body, name);
    }
}
