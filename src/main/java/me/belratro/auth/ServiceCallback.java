package me.belratro.auth;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;

import me.belratro.service.DownloadService;

/**
 * Gives the task its service once bound, then starts the download on the thread pool so it does
 * not hold up the serial request queue.
 */
class ServiceCallback implements ServiceConnection {

    final DownloadTask task;

    ServiceCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Works only with DownloadService's in-process binder; any other binder fails the cast.
        task.service = ((DownloadService.LocalBinder) binder).getService();
        task.newDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Nothing to do; the task keeps the last service it was given.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
