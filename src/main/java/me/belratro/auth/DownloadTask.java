/*
 * Downloads one media entity to external storage while registered with a DownloadService, and
 * shows progress, pause, stop and completion notifications. start binds the service through
 * ServiceCallback. fetch checks storage, registers the task, streams the HTTP body into the
 * entity's file and, when resuming, requests only the missing bytes. onFinished clears the
 * progress notification, shows either a completion or an error notice, and unregisters from the
 * service. Failures are raised as dedicated exceptions, which showError maps to dialogs, toasts,
 * stopped notifications or a fresh URL lookup.
 */
package me.belratro.auth;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import lombok.SneakyThrows;
import me.mv.i1.R;
import me.belratro.Logger;
import me.belratro.activity.Main;
import me.belratro.model.AudioEntity;
import me.belratro.model.DownloadEntity;
import me.belratro.model.VideoEntity;
import me.belratro.network.AsyncTaskWrapper;
import me.belratro.network.PreExecuteTask;
import me.belratro.service.DownloadService;
import me.belratro.service.ServiceConnector;

public class DownloadTask extends BaseAuthTask {
    /**
     * Intent extra keys that let notifications pass the entity, the task id and the known total
     * size back to the service or the activity.
     */
    public static final String ENTITY = "entity";
    public static final String TASK_ID = "task_id";
    public static final String FULL_FILE_SIZE = "full_file_size";
    /**
     * For example, this gives "me.belratro.auth.DownloadTask.action".
     */
    public static final String ACTION = DownloadTask.class.getName() + "." + "action";

    /**
     * Progress notifications are refreshed only after more than this many milliseconds have
     * passed.
     */
    private static final long MIN_UPDATE_TIME = 1000;
    /**
     * 128 KiB, used for both stream buffers and for the read array.
     */
    private static final int BUFFER_SIZE = 131072;

    /**
     * Taken from the current time cast to int, and renewed each time the notification is
     * cancelled.
     */
    int notificationId;
    DownloadService service;
    NotificationManager notificationManager;
    DownloadEntity entity;

    /**
     * When true, fetch appends to the existing file and asks the server only for the bytes that
     * are still missing.
     */
    private boolean resume;
    /**
     * Bytes on disk so far, including any part kept from an earlier run.
     */
    private long downloadedBytes;
    /**
     * Full file size. The second constructor seeds it and fetch recomputes it from the reply.
     */
    private long totalSize;
    /**
     * Percent done at finish time, used in the stopped and out-of-space messages.
     */
    private int progressPercent;

    public DownloadTask(DownloadEntity entity, Boolean resume) {
        init();
        this.entity = entity;
        this.notificationId = (int) System.currentTimeMillis();
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.resume = resume;
    }

    /**
     * Resuming form: it always resumes and keeps the earlier total, which stopped notifications
     * can show before fetch recomputes it.
     */
    public DownloadTask(DownloadEntity entity, long totalSize) {
        this(entity, true);
        this.totalSize = totalSize;
    }

    @Override
    public void start() {
        ServiceConnector.bind(this.context, DownloadService.class, new ServiceCallback(this));
    }

    /**
     * createTask and createPreExecuteTask both build a DownloadAsyncTask here and store it in
     * task. cancelDownload and the read loop's cancel check both use that stored task.
     */
    protected DownloadAsyncTask newDownloadTask() {
        DownloadAsyncTask task = new DownloadAsyncTask(this);
        this.task = task;
        return task;
    }

    @Override
    protected AsyncTaskWrapper createTask() {
        return newDownloadTask();
    }

    @Override
    protected PreExecuteTask createPreExecuteTask() {
        return newDownloadTask();
    }

    public void cancelDownload() {
        // Passing true lets the running task be interrupted. The read loop also stops at its next
        // buffer.
        this.task.cancel(true);
    }

    public long getTaskId() {
        return this.entity.getId();
    }

    /**
     * SneakyThrows lets the checked download exceptions escape, even though the signature declares
     * only IOException.
     */
    @Override
    @SneakyThrows
    public void fetch() throws IOException {
        String state = Environment.getExternalStorageState();
        // Any state other than mounted skips to MemoryCardUnavailableException, with that state as
        // its detail.
        if (state.equals("mounted")) {
            // A task the service already reports as downloading is refused before anything is
            // written.
            if (this.service.isDownloading(this)) {
                throw new AlreadyDownloadingException(this);
            }
            if (!this.resume) {
                // Append a counter to the name until the file does not exist yet
                String name = this.entity.getName();
                int i = 1;
                while (this.entity.fileExists()) {
                    // Each try starts again from the base name, so suffixes do not stack. For
                    // example, if song and song-1 exist, the loop stops at song-2.
                    this.entity.setName(name + "-" + i);
                    updateFile(this.entity);
                    i++;
                }
            }
            // Registration happens before any network traffic. onFinished removes the task again.
            this.service.addTask(this);
            DownloadNotification notification = new DownloadNotification(this);
            notification.setIcon(android.R.drawable.stat_sys_download);
            // Tapping the ongoing notification sends PAUSE_DOWNLOAD with this task's id to the
            // service.
            Intent pauseIntent = new Intent(DownloadService.PAUSE_DOWNLOAD, null, this.context, DownloadService.class);
            pauseIntent.putExtra(TASK_ID, getTaskId());
            // The clock serves as the request code. FLAG_CANCEL_CURRENT cancels any earlier
            // pending intent that matches this one and replaces it.
            notification.setContentIntent(PendingIntent.getService(this.context, (int) System.currentTimeMillis(), pauseIntent, PendingIntent.FLAG_CANCEL_CURRENT));
            notification.setOngoing(true);
            // The bar stays indeterminate until the first progress update.
            notification.setProgress(100, 0, true);
            notification.showForeground();

            File file = this.entity.getFile();
            File folder = file.getParentFile();
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // On resume, the bytes already on disk become the starting offset.
            this.downloadedBytes = this.resume ? file.length() : 0;
            HttpURLConnection connection = openConnection(this.entity.getUrl());
            if (this.resume) {
                // Open-ended range; for example, 4096 bytes on disk asks for bytes=4096-.
                connection.setRequestProperty("Range", "bytes=" + this.downloadedBytes + "-");
            }
            int responseCode = connection.getResponseCode();
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    // A 200 answers even a resume with the whole file, which is written from the start.
                    this.resume = false;
                    this.downloadedBytes = 0;
                // The 200 case falls through to here, so both codes stream the body.
                case HttpURLConnection.HTTP_PARTIAL:
                    InputStream inputStream = new BufferedInputStream(connection.getInputStream(), BUFFER_SIZE);
                    // Append mode follows resume, so a 200 reply overwrites the file and a 206
                    // reply extends it.
                    OutputStream fileOutput = new BufferedOutputStream(new FileOutputStream(file, this.resume), BUFFER_SIZE);
                    int contentLength = connection.getContentLength();
                    // A 206 body covers only the rest of the file, so the bytes already on disk
                    // are added back. For example, 4096 on disk plus 6000 remaining gives 10096.
                    // getContentLength is -1 when the server sends no length.
                    this.totalSize = this.resume ? contentLength + this.downloadedBytes : contentLength;
                    String fullFileSize = formatSize(this.totalSize);
                    int bytesSinceLastUpdate = 0;
                    long lastUpdateTime = System.currentTimeMillis();
                    byte[] bytes = new byte[BUFFER_SIZE];
                    long startDownloadTime = System.currentTimeMillis();
                    // Counts only bytes from this run; it feeds the average rate behind the ETA.
                    long totalDownloadedBytes = 0;
                    // Cancellation is checked once per buffer. A cancelled download stops after
                    // closing, before onDownloaded and the media scan below.
                    while (!this.task.isCancelled()) {
                        int readLength = inputStream.read(bytes);
                        if (readLength == -1) {
                            break;
                        }
                        this.downloadedBytes += readLength;
                        bytesSinceLastUpdate += readLength;
                        totalDownloadedBytes += readLength;
                        long now = System.currentTimeMillis();
                        if (now - lastUpdateTime > MIN_UPDATE_TIME) {
                            // For example, 2500000 of 10000000 bytes gives 25.
                            int progress = (int) ((this.downloadedBytes * 100) / this.totalSize);
                            // Bytes times 8, divided by milliseconds, gives kilobits per second.
                            // For example, 250000 bytes in 1000 ms gives 2000, which formatSpeed
                            // shows as 2.00 in its mbps branch.
                            int speed = (int) ((8 * bytesSinceLastUpdate) / (now - lastUpdateTime));
                            bytesSinceLastUpdate = 0;
                            lastUpdateTime = now;

                            // The average rate is bytes per millisecond, floored at 1 so it is
                            // never zero. Bytes left divided by that rate gives milliseconds, and
                            // dividing by 1000 gives seconds. For example, 7500000 bytes left at
                            // 500 bytes per ms gives 15 s.
                            String eta = formatTime((int) (((this.totalSize - this.downloadedBytes) / Math.max(1L, totalDownloadedBytes / (now - startDownloadTime))) / 1000));
                            String message = progress + "% | " + fullFileSize + " | " + eta + " | " + formatSpeed(speed);

                            notification.setProgress(100, progress, false);
                            notification.setText(message);
                            notification.show();
                        }
                        // The write comes after the progress step, so the shown percent already
                        // counts the chunk being written.
                        fileOutput.write(bytes, 0, readLength);
                    }
                    fileOutput.close();
                    inputStream.close();
                    connection.disconnect();
                    if (this.task.isCancelled()) {
                        return;
                    }
                    // onDownloaded receives the finished file. The broadcast then asks the media
                    // scanner to index it.
                    this.entity.onDownloaded(file);
                    Logger.log("file:  " + file.length());

                    Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScannerIntent.setData(Uri.fromFile(file));
                    context.sendBroadcast(mediaScannerIntent);
                    return;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    connection.disconnect();
                    throw new NotFoundException(this);
                // 416 Range Not Satisfiable means the requested start is not inside the file, and
                // it is reported as the file already being fully downloaded.
                case 416:
                    connection.disconnect();
                    throw new AlreadyDownloadedException(this);
                default:
                    connection.disconnect();
                    throw new ServerErrorException(this);
            }
        }
        // Reached only when storage is not mounted, because every case of the switch returns or
        // throws.
        throw new MemoryCardUnavailableException(this, state);
    }

    /**
     * Routes the generic callback to the typed overload.
     */
    @Override
    public void onFinished(Object result, Exception e) {
        onFinished((Void) result, e);
    }

    void onFinished(Void noResult) {
        onFinished(noResult, null);
    }

    public void onFinished(Void noResult, Exception e) {
        if (this.listener != null) {
            // The listener is told the task is done before the notifications change.
            this.listener.onTaskDone(null);
        }
        // The progress notification is removed and a fresh id is taken, so the final notice
        // appears as a new notification.
        this.notificationManager.cancel(this.notificationId);
        this.notificationId = (int) System.currentTimeMillis();
        // Guarded against a zero total; for example, 3000000 of 12000000 bytes gives 25.
        this.progressPercent = this.totalSize == 0 ? 0 : (int) ((this.downloadedBytes * 100) / this.totalSize);
        // A cancelled task with no exception reaches showError with null, and that path shows a
        // stopped notification.
        if (e != null || this.task.isCancelled()) {
            showError(e);
        } else {
            showCompletedNotification();
        }
        // Removal comes last, on both the success path and the error path.
        this.service.removeTask(this);
    }

    public void showCompletedNotification() {
        DownloadNotification notification = new DownloadNotification(this);
        notification.setAutoCancel(true);
        Intent uriIntent;
        // Videos open through their own play intent. Other entities open Main with a VIEW action
        // on the entity's URI.
        if (this.entity instanceof VideoEntity) {
            uriIntent = ((VideoEntity) this.entity).getPlayIntent();
        } else {
            uriIntent = new Intent(this.context, Main.class);
            uriIntent.setAction("android.intent.action.VIEW");
            uriIntent.setData(this.entity.getUri());
        }
        notification.setContentIntent(createContentIntent(uriIntent));
        notification.setIcon(android.R.drawable.stat_sys_download_done);
        notification.setTitle(this.context.getString(R.string.download_completed) + " " + this.entity.getName());
        notification.setText(this.context.getString(R.string.download_completed));
        notification.show();
    }

    @Override
    public void showError(Exception e) {
        String errorMessage;
        // The checks run in order, and the first matching type decides the reaction.
        if (e instanceof MemoryCardUnavailableException) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setMessage(this.context.getString(R.string.memory_card_is_not_available) + ": " + e.getMessage());
            builder.setPositiveButton(android.R.string.ok, new OkClickListener(this));
            builder.show();
        } else if (e instanceof ServerErrorException) {
            showStoppedNotification(true);
        } else if (e instanceof AlreadyDownloadedException) {
            Toast.makeText(this.context, R.string.already_downloaded, Toast.LENGTH_LONG).show();
        } else if (e instanceof AlreadyDownloadingException) {
            Toast.makeText(this.context, R.string.already_downloading, Toast.LENGTH_LONG).show();
        } else if (e instanceof NotFoundException) {
            // On 404, a stopped notice without the name is shown. Then a new URL is looked up by
            // AudioTask or VideoUrlLoader, depending on the entity type, and run with this task
            // through executeWith.
            showStoppedNotification(false);
            AuthBase auth = null;
            if (this.entity instanceof AudioEntity) {
                auth = new AudioTask((AudioEntity) this.entity);
            } else if (this.entity instanceof VideoEntity) {
                auth = new VideoUrlLoader((VideoEntity) this.entity);
            }
            auth.executeWith(this);
        } else if (e == null || e.getMessage() == null || !e.getMessage().equals("No space left on device")) {
            super.showError(e);
            showStoppedNotification(true);
        } else {
            // The long division runs before the cast, so only whole megabytes remain; for example,
            // 5767168 bytes left shows as 5.0.
            String remainingSize = (double) ((this.totalSize - this.downloadedBytes) / 1048576) + " " + this.context.getString(R.string.MB) + ". " + this.context.getString(R.string.completed) + " " + this.progressPercent + "%.";
            errorMessage = this.context.getString(R.string.no_space_on_usb_lacks) + " " + remainingSize;
            String message = this.context.getString(R.string.lacks) + " " + remainingSize;
            DownloadNotification notification = new DownloadNotification(this);
            notification.setAutoCancel(true);
            // Tapping resumes the download through the service, carrying the known total.
            notification.setContentIntent(createResumeIntent());
            notification.setIcon(R.drawable.stat_sys_download_stopped);
            notification.setTitle(errorMessage);
            notification.setText(message);
            notification.show();
        }
    }

    /**
     * Unlike the stopped notice, this one reopens Main with ACTION and the entity instead of
     * calling the service directly.
     */
    public void showPausedNotification() {
        this.notificationManager.cancel(this.notificationId);
        this.notificationId = (int) System.currentTimeMillis();
        DownloadNotification notification = new DownloadNotification(this);
        notification.setAutoCancel(true);
        notification.setText(this.context.getString(R.string.touch_to_resume));
        notification.setIcon(R.drawable.stat_sys_download_stopped);
        Intent resumeIntent = new Intent(this.context, Main.class);
        resumeIntent.putExtra(ENTITY, this.entity);
        resumeIntent.setAction(ACTION);
        notification.setContentIntent(createContentIntent(resumeIntent));
        notification.setTitle(this.context.getString(R.string.download_stopped));
        notification.show();
    }

    /**
     * showName puts the entity name in the title. The text shows percent and total size; for
     * example, 25 percent of 12582912 bytes gives 25% | 12.0 MB.
     */
    private void showStoppedNotification(boolean showName) {
        this.notificationManager.cancel(this.notificationId);
        this.notificationId = (int) System.currentTimeMillis();
        DownloadNotification notification = new DownloadNotification(this);
        notification.setAutoCancel(true);
        notification.setContentIntent(createResumeIntent());
        notification.setIcon(R.drawable.stat_sys_download_stopped);
        if (showName) {
            notification.setTitle(this.context.getString(R.string.download_stopped) + " - " + this.entity.getName());
        }
        notification.setText(this.progressPercent + "% | " + formatSize(this.totalSize));
        notification.show();
    }

    public DownloadEntity getEntity() {
        return this.entity;
    }

    /**
     * Carries the entity and the total size, which are the same values the resuming constructor
     * takes.
     */
    private PendingIntent createResumeIntent() {
        Intent resumeIntent = new Intent(DownloadService.RESUME_DOWNLOAD, null, this.context, DownloadService.class);
        resumeIntent.putExtra(ENTITY, this.entity);
        resumeIntent.putExtra(FULL_FILE_SIZE, this.totalSize);
        return PendingIntent.getService(this.context, (int) System.currentTimeMillis(), resumeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private PendingIntent createContentIntent(Intent contentIntent) {
        return PendingIntent.getActivity(this.context, (int) System.currentTimeMillis(), contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * The thresholds are strict, so exactly 1024 bytes prints in bytes. KB is a whole number,
     * while MB and GB keep one decimal; for example, 1572864 gives 1.5 MB.
     */
    private String formatSize(long bytes) {
        if (bytes > 1073741824) {
            return String.format("%.1f", ((double) bytes) / 1.073741824E9d) + " " + this.context.getString(R.string.GB);
        } else if (bytes > 1048576) {
            return String.format("%.1f", ((double) bytes) / 1048576) + " " + this.context.getString(R.string.MB);
        } else if (bytes > 1024) {
            return (bytes / 1024) + " " + this.context.getString(R.string.KB);
        } else {
            return bytes + " " + this.context.getString(R.string.B);
        }
    }

    /**
     * Each part is included only when seconds exceed that unit. For example, 3725 gives 1 hour, 2
     * minutes and 5 seconds, using the localized unit letters.
     */
    private String formatTime(long seconds) {
        String time = "";
        if (seconds > 86400) {
            time = (seconds / 86400) + this.context.getString(R.string.d) + " ";
        }
        if (seconds > 3600) {
            time = time + ((seconds % 86400) / 3600) + this.context.getString(R.string.h) + " ";
        }
        if (seconds > 60) {
            time = time + ((seconds % 3600) / 60) + this.context.getString(R.string.m) + " ";
        }
        return time + (seconds % 60) + this.context.getString(R.string.s);
    }

    /**
     * Input is kilobits per second. From 1000 up it is shown in megabits with two decimals; for
     * example, 1536 gives 1.54.
     */
    private String formatSpeed(long speed) {
        if (speed >= 1000) {
            return String.format("%.2f", ((double) speed) / 1000.0d) + " " + this.context.getString(R.string.mbps);
        }
        return speed + " " + this.context.getString(R.string.kbps);
    }
}
