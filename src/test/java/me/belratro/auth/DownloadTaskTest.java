package me.belratro.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;

import java.io.File;
import java.nio.file.Files;

import me.belratro.Prefs;
import me.belratro.activity.Main;
import me.belratro.activity.Preferences;
import me.belratro.activity.VideoPlayer;
import me.belratro.model.AudioEntity;
import me.belratro.model.VideoEntity;
import me.belratro.service.DownloadService;
import me.mv.i1.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Host;
import stub.VkServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private static final String MEDIA = "https://vk.com/media/";

    private DownloadService service;
    private Activity activity;

    @Before
    public void setUp() {
        VkServer.start();
        VkServer.reset();
        // A check time of now skips the update check, so each task runs at once.
        AuthBase.prefs.edit().putLong("last_check", System.currentTimeMillis()).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(DownloadService.class).create().get();
        // Binds to this service instance, so the test can inspect its notifications and download
        // state.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AudioEntity audio(long id, String artist, String title, String file) {
        // Owner 101 and duration 200; the URL is the media path plus the file name.
        return new AudioEntity(id, 101L, artist, title, 200, MEDIA + file, 0);
    }

    /** What a tap sends for the shown notification whose intent has this action (null: none, as the player's). */
    private static Intent tap(String action) {
        NotificationManager manager = (NotificationManager) DownloadTask.context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
            if (action == null ? intent.getAction() == null : action.equals(intent.getAction()))
                return intent;
        }
        throw new AssertionError("no notification for " + action);
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void trackGoesWholeToMusicFolderAndItsNotificationSendsViewToMain() throws Exception {
        AudioEntity track = audio(1, "Kino", "Gruppa krovi", "gruppa-krovi.mp3");
        new DownloadTask(track, false).start(activity);
        Host.settle();
        // The file is named "artist - title" plus the extension, in the music folder.
        assertEquals(new File(Preferences.getMusicDirectory(), "Kino - Gruppa krovi.mp3"), track.getFile());
        assertArrayEquals(VkServer.media("gruppa-krovi.mp3"), read(track.getFile()));
        Intent view = tap(Intent.ACTION_VIEW);
        assertEquals(Main.class.getName(), view.getComponent().getClassName());
        assertEquals(track.getUri(), view.getData());
        // The tap starts a new Main: it plays the track, and its music tab loads the popular list (signed out).
        new Logout().sendRequest();
        Main main = Robolectric.buildActivity(Main.class, view).setup().get();
        Host.settle();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals(track.getUri(), play.getData());
        ListAdapter rows = ((ListFragment) main.getSupportFragmentManager().findFragmentByTag(Main.MUSIC_LIST)).getListAdapter();
        // The fourth popular row shows the tab loaded alongside the playback.
        assertEquals("Mumiy Troll - Vladivostok", rows.getItem(3).toString());

        // A second download of the same track goes to a numbered name next to the first.
        AudioEntity again = audio(1, "Kino", "Gruppa krovi", "gruppa-krovi.mp3");
        new DownloadTask(again, false).start(activity);
        Host.settle();
        // The name gets "-1" so the first file is not overwritten.
        assertEquals("Kino - Gruppa krovi-1", again.getName());
        assertArrayEquals(VkServer.media("gruppa-krovi.mp3"), read(again.getFile()));
    }

    @Test
    public void videoFoundByUrlLoaderIsDownloadedAndOpensPlayer() throws Exception {
        // Empty URL fields; the loader finds the URL.
        VideoEntity video = new VideoEntity(11, 101, "Cat plays piano", 125, "", "");
        DownloadTask download = new DownloadTask(video, false);
        // executeWith bypasses start(), so the activity has to be set by hand.
        download.activity = activity;
        new VideoUrlLoader(video).executeWith(download);
        Host.settle();
        String file = video.getUrl().substring(MEDIA.length());
        // Any of these qualities passes; which one is chosen depends on the stored settings.
        assertTrue(file, file.matches("cat_(240|360|720)\\.mp4"));
        assertEquals(new File(Preferences.getMoviesDirectory(), "Cat plays piano.mp4"), video.getFile());
        assertArrayEquals(VkServer.media(file), read(video.getFile()));
        Intent play = tap(null);
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getUri(), play.getData());

        // Its mobile page missing once, signed out: the loader runs again after the sign-in and keeps the cookies it sets.
        new Logout().sendRequest();
        VideoEntity moscow = new VideoEntity(12, 101, "Moscow timelapse", 1500, "", "");
        download = new DownloadTask(moscow, false);
        download.activity = activity;
        new VideoUrlLoader(moscow).executeWith(download);
        Host.settle();
        assertArrayEquals(VkServer.media("moscow_360.mp4"), read(moscow.getFile()));
        assertEquals("732/412/3.5/!!!!!!!", PageLoader.getCookie("remixmdevice", PageLoader.VKCOM));
    }

    @Test
    public void pauseThenResumeAppendsTheRestAndRefusesSecondAndFinishedDownloads() throws Exception {
        AudioEntity track = audio(2, "Aria", "Bespechny angel", "bespechny-angel.mp3");
        byte[] whole = VkServer.media("bespechny-angel.mp3");
        DownloadTask first = new DownloadTask(track, false);
        first.start(activity);
        // Spins with no bound until the foreground notification shows the download is running; a
        // download that never starts hangs here.
        while (shadowOf(service).getLastForegroundNotification() == null)
            idleAndWait();
        // A second task for a track already downloading is refused with a toast, and the first
        // keeps going.
        new DownloadTask(track, false).start(activity);
        String downloading = activity.getString(R.string.already_downloading);
        while (!downloading.equals(ShadowToast.getTextOfLatestToast()))
            idleAndWait();
        assertTrue(service.isDownloading(first));

        // The ongoing notification's tap pauses; the stopped notification's tap resumes with a Range.
        Intent pause = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        // The pause intent is delivered as a start command with start id 1, as a tap would deliver
        // it.
        service.onStartCommand(pause, 0, 1);
        Host.settle();
        assertFalse(service.isDownloading(first));
        // Part of the file is on disk when paused; the resume must append the rest.
        assertTrue(track.getFile().length() < whole.length);
        service.onStartCommand(tap(DownloadService.RESUME_DOWNLOAD), 0, 2);
        Host.settle();
        assertArrayEquals(whole, read(track.getFile()));

        // Resuming a whole file is answered 416.
        new DownloadTask(track, true).start(activity);
        Host.settle();
        assertEquals(activity.getString(R.string.already_downloaded), ShadowToast.getTextOfLatestToast());

        // A server that ignores the Range answers a resume with the whole file, which replaces the part.
        AudioEntity osen = new AudioEntity(6, -100L, "DDT", "Osen", 352, MEDIA + "osen.mp3", 0);
        // A 1000-byte part filled with zeros; the whole answer must replace it, not be appended to
        // it.
        Files.write(osen.getFile().toPath(), new byte[1000]);
        new DownloadTask(osen, true).start(activity);
        Host.settle();
        assertArrayEquals(VkServer.media("osen.mp3"), read(osen.getFile()));
    }

    private static void idleAndWait() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives the download thread time to progress between looper passes.
        Thread.sleep(5);
    }

    @Test
    public void goneUrlIsReadAgainAndTheDownloadRetried() throws Exception {
        // Signed in, so the task can read the track's URL again after the first one is gone.
        Prefs.put(AuthBase.ACCESS_TOKEN, VkServer.token(101));
        AudioEntity track = audio(3, "Zemfira", "Iskala", "iskala.mp3");
        new DownloadTask(track, false).start(activity);
        Host.settle();
        // The re-read URL carries the server's new query, showing the retry used it.
        assertEquals(MEDIA + "iskala.mp3?r=2", track.getUrl());
        assertArrayEquals(VkServer.media("iskala.mp3"), read(track.getFile()));
    }

    @Test
    public void storageNotMountedShowsItsState() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
        new DownloadTask(audio(1, "Kino", "Gruppa krovi", "gruppa-krovi.mp3"), false).start(activity);
        Host.settle();
        // The message ends with the storage state after a colon.
        assertEquals(activity.getString(R.string.memory_card_is_not_available) + ": shared",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
