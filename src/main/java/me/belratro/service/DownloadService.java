package me.belratro.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.concurrent.ConcurrentHashMap;

import me.belratro.auth.DownloadTask;
import me.belratro.model.DownloadEntity;

/**
 * Keeps the running downloads by entity id; the notifications' pause and resume intents come here.
 */
public class DownloadService extends Service {
    public static final String PAUSE_DOWNLOAD = DownloadService.class.getName() + ".pause";
    public static final String RESUME_DOWNLOAD = DownloadService.class.getName() + ".resume";

    /**
     * Tasks add themselves from their download threads and are removed on the main thread.
     */
    private final ConcurrentHashMap<Long, DownloadTask> tasks = new ConcurrentHashMap<>();

    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder each time, and each one gives this same service.
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (PAUSE_DOWNLOAD.equals(intent.getAction())) {
            // 0 when the extra is missing, which finds a task only if one has id 0.
            DownloadTask task = tasks.get(intent.getLongExtra(DownloadTask.TASK_ID, 0));
            // The download may have ended before the notification was touched.
            if (task != null) {
                // Stops the transfer first, then shows the paused state in the notification.
                task.cancelDownload();
                task.showPausedNotification();
            }
        } else if (RESUME_DOWNLOAD.equals(intent.getAction())) {
            DownloadEntity entity = (DownloadEntity) intent.getSerializableExtra(DownloadTask.ENTITY);
            // A new task for the entity, with the size known from the earlier run; 0 if the extra
            // is missing.
            new DownloadTask(entity, intent.getLongExtra(DownloadTask.FULL_FILE_SIZE, 0)).start();
        }
        // The system does not restart the service after killing it; paused downloads wait for the
        // user.
        return START_NOT_STICKY;
    }

    public boolean isDownloading(DownloadTask task) {
        // Checks by id, so any stored task with the same id counts.
        return tasks.containsKey(task.getTaskId());
    }

    public void addTask(DownloadTask task) {
        // Replaces any task already stored under this id.
        tasks.put(task.getTaskId(), task);
    }

    public void removeTask(DownloadTask task) {
        // A refused second task for the same entity must not remove the running one.
        tasks.remove(task.getTaskId(), task);
        if (tasks.isEmpty()) {
            // The foreground notification outlives NotificationManager.cancel until this.
            stopForeground(true);
        }
    }
}
