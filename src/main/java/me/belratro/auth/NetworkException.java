package me.belratro.auth;

/**
 * Signals a deleted profile; carries the page and the account name.
 */
public class NetworkException extends AuthError {
    private static final long serialVersionUID = 1L;

    /**
     * Both values go to AuthError unchanged, in the same order.
     */
    public NetworkException(String body, String name) {
        super(body, name);
    }
}
