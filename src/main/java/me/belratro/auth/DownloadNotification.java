package me.belratro.auth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Build;

import me.mv.i1.R;

/**
 * Builds a download notification and posts it under the task's current notification id.
 */
class DownloadNotification {
    private static final String CHANNEL_ID = "downloads";

    final DownloadTask task;
    private final Notification.Builder builder;

    DownloadNotification(DownloadTask task) {
        this.task = task;
        // Channels exist from Android 8; before it the builder takes no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = DownloadTask.context.getString(R.string.app_name);
            task.notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW));
            this.builder = new Notification.Builder(DownloadTask.context, CHANNEL_ID);
        } else {
            this.builder = new Notification.Builder(DownloadTask.context);
        }
    }

    void setIcon(int icon) {
        builder.setSmallIcon(icon);
    }

    void setTitle(String title) {
        builder.setContentTitle(title);
    }

    void setText(String text) {
        builder.setContentText(text);
    }

    void setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
    }

    void setOngoing(boolean ongoing) {
        builder.setOngoing(ongoing);
    }

    void setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
    }

    void setProgress(int max, int progress, boolean indeterminate) {
        builder.setProgress(max, progress, indeterminate);
    }

    void show() {
        task.notificationManager.notify(task.notificationId, builder.build());
    }

    void showForeground() {
        task.service.startForeground(task.notificationId, builder.build());
    }
}
