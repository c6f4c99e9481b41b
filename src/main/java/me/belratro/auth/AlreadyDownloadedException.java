package me.belratro.auth;

import me.belratro.network.ApiException;

/**
 * HTTP 416: the partial file already holds the whole file.
 * An ApiException, so AsyncTaskWrapper hands it on to DownloadTask.showError.
 */
class AlreadyDownloadedException extends ApiException {
    private static final long serialVersionUID = 1;

    AlreadyDownloadedException(DownloadTask task) {
    }
}
