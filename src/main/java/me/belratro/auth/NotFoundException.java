package me.belratro.auth;

import me.belratro.network.ApiException;

/**
 * HTTP 404: the URL is no longer valid and must be read again.
 * An ApiException, so AsyncTaskWrapper hands it on to DownloadTask.showError.
 */
class NotFoundException extends ApiException {
    private static final long serialVersionUID = 1;

    /**
     * Only the type tells showError which case this is.
     */
    NotFoundException(DownloadTask task) {
    }
}
