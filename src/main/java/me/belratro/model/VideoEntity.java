package me.belratro.model;

import android.content.Intent;

import java.io.File;

import me.belratro.App;
import me.belratro.activity.Preferences;
import me.belratro.activity.VideoPlayer;

/**
 * A video; its download URL is looked up from its pages when the list gives none.
 */
public class VideoEntity extends DownloadEntity {
    private static final long serialVersionUID = 1L;

    private final long ownerId;
    /**
     * Changed by setPlayer, and kept when the entity is serialized.
     */
    private String player;

    public VideoEntity(long id, long ownerId, String title, int duration, String photo320, String player) {
        // No URL at first; it is found from the video's pages before the download.
        super(id, title, null);
        this.ownerId = ownerId;
        this.player = player;
    }

    public long getOwnerId() {
        return ownerId;
    }

    /**
     * A video's file URL is read from its pages every time, so one that went stale (404) is
     * looked up again.
     */
    public boolean needsUrl() {
        return true;
    }

    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public Intent getPlayIntent() {
        // Points at the local file from getUri(), not the web URL.
        return new Intent(App.getContext(), VideoPlayer.class).setData(getUri());
    }

    @Override
    protected File getDirectory() {
        return Preferences.getMoviesDirectory();
    }

    @Override
    protected String getExtension() {
        return ".mp4";
    }
}
