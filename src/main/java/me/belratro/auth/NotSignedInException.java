package me.belratro.auth;

import me.belratro.network.ApiException;

/**
 * The own backend gave no accounts.
 */
public class NotSignedInException extends ApiException {
    /**
     * No fields; callers tell this case apart by type alone.
     */
    private static final long serialVersionUID = 1L;
}
