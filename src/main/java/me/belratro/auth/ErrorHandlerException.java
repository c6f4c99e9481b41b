package me.belratro.auth;

import me.belratro.network.ApiException;

/**
 * A VK API error that no other exception stands for; carries VK's message.
 */
public class ErrorHandlerException extends ApiException {
    private static final long serialVersionUID = 1L;

    public ErrorHandlerException(String message) {
        super(message);
    }
}
