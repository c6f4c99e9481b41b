package me.belratro.auth;

import me.belratro.network.ApiException;

/**
 * Any other HTTP status of the download.
 * An ApiException, so AsyncTaskWrapper hands it on to DownloadTask.showError.
 */
class ServerErrorException extends ApiException {
    private static final long serialVersionUID = 1;

    /**
     * Only the type tells showError that the status was unexpected.
     */
    ServerErrorException(DownloadTask task) {
    }
}
