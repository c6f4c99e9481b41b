package me.belratro.model;

import java.io.File;

import me.belratro.activity.Preferences;

public class AudioEntity extends DownloadEntity {
    private static final long serialVersionUID = 1L;

    private final Long ownerId;

    public AudioEntity(long id, Long ownerId, String artist, String title, int duration, String url, long lyricsId) {
        // Artist "A" and title "B" give the name "A - B", and so the file "A - B.mp3".
        super(id, artist + " - " + title, url);
        this.ownerId = ownerId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    @Override
    protected File getDirectory() {
        return Preferences.getMusicDirectory();
    }

    @Override
    protected String getExtension() {
        return ".mp3";
    }
}
