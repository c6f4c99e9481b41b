package me.belratro.auth;

import me.belratro.network.ApiException;

/**
 * External storage is not mounted; the message is the storage state that is shown.
 */
class MemoryCardUnavailableException extends ApiException {
    private static final long serialVersionUID = 1;

    MemoryCardUnavailableException(DownloadTask task, String state) {
        // The message is the raw storage state string, as given.
        super(state);
    }
}
