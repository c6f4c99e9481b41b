package me.belratro.auth;

import me.belratro.network.PreExecuteTask;

class DownloadAsyncTask extends PreExecuteTask {

    DownloadAsyncTask(DownloadTask task) {
        super(task);
    }

    /**
     * A paused download is cancelled, and AsyncTask then skips onPostExecute; it must still reach
     * DownloadTask.onFinished.
     */
    @Override
    protected void onCancelled(Object result) {
        onPostExecute(result);
    }
}
