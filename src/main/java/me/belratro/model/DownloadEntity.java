package me.belratro.model;

import android.net.Uri;

import java.io.File;

/**
 * Something that can be downloaded: its URL and the file it goes to, named after the entity.
 */
public abstract class DownloadEntity extends Entity {
    private static final long serialVersionUID = 1L;

    private final long id;
    private String name;
    protected String url;
    /**
     * Built once from the name and then kept; onDownloaded can replace or reset it.
     */
    private File file;

    protected DownloadEntity(long id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    /**
     * The folder the file goes to.
     */
    protected abstract File getDirectory();

    /**
     * The file name extension, with its dot.
     */
    protected abstract String getExtension();

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The file keeps its name until onDownloaded gives the entity its file again.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        if (file == null) {
            // A slash would make a folder: "AC/DC - X" becomes "AC_DC - X.mp3" for audio.
            file = new File(getDirectory(), name.replace('/', '_') + getExtension());
        }
        return file;
    }

    public boolean fileExists() {
        // Builds the file from the name first if it is not set yet.
        return getFile().exists();
    }

    /**
     * Sets the file the entity is kept in; null makes getFile() build it from the name again.
     */
    public void onDownloaded(File file) {
        this.file = file;
    }

    public Uri getUri() {
        // A local file URI, built the same way as getFile().
        return Uri.fromFile(getFile());
    }

    @Override
    public String toString() {
        return name;
    }
}
