package me.belratro.auth;

/**
 * Signals a page VK redirected away from, e.g. too many requests; carries the page and the account name.
 */
public class RateLimitException extends AuthError {
    private static final long serialVersionUID = 1L;

    /**
     * Same values as the other AuthError kinds: page body, then account name.
     */
    public RateLimitException(String body, String name) {
        super(body, name);
    }
}
