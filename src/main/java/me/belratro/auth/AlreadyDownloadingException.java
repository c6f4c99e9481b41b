package me.belratro.auth;

import me.belratro.network.ApiException;

/**
 * Another task downloads the same entity.
 * An ApiException, so AsyncTaskWrapper hands it on to DownloadTask.showError.
 */
class AlreadyDownloadingException extends ApiException {
    private static final long serialVersionUID = 1;

    AlreadyDownloadingException(DownloadTask task) {
    }
}
