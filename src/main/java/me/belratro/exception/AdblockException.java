package me.belratro.exception;

import me.belratro.network.ApiException;

/**
 * Adblock Plus runs a started service.
 */
public class AdblockException extends ApiException {
    /**
     * No fields; its type alone tells the case apart.
     */
    private static final long serialVersionUID = 1L;
}
