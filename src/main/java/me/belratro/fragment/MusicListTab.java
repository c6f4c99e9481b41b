package me.belratro.fragment;

import android.content.Intent;
import android.net.Uri;

import me.belratro.auth.BaseAuthTask;
import me.belratro.auth.DownloadTask;
import me.belratro.auth.PopularAudioList;
import me.belratro.listener.TaskListener;
import me.belratro.lists.AudioList;
import me.belratro.lists.AudioSearch;
import me.belratro.model.AudioEntity;
import me.belratro.model.Entity;
import me.belratro.model.EntityList;

/**
 * Audio tab; it remembers the last list shown, across instances, so it can show it again.
 */
public class MusicListTab extends MediaTab {
    public static final String TAG = "music";

    /**
     * The list shown last, also by an earlier tab, for restorePlaylist.
     */
    private static EntityList playlist;
    /**
     * Set while the restored playlist shows: a load started before it does not replace it.
     */
    private boolean restored;

    @Override
    protected BaseAuthTask createUserList() {
        return new AudioList();
    }

    @Override
    protected BaseAuthTask createPublicList() {
        return new PopularAudioList();
    }

    @Override
    protected BaseAuthTask createSearch(String query) {
        return new AudioSearch(query);
    }

    @Override
    protected void download(Entity entity) {
        new DownloadTask((AudioEntity) entity, false).start(getActivity());
    }

    /**
     * Plays the file in a music player.
     */
    @Override
    public void openUri(Uri uri) {
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/*"));
    }

    @Override
    protected void run(BaseAuthTask task, TaskListener listener) {
        // Any new load or search ends the restored state, so its result shows.
        restored = false;
        super.run(task, listener);
    }

    @Override
    public void onResult(Object result) {
        // Drops results while the restored playlist shows, so a late earlier load cannot replace
        // it.
        if (!restored)
            super.onResult(result);
    }

    @Override
    protected void show(EntityList list) {
        // Saved on every show, restores included, so it is always the list shown last.
        playlist = list;
        super.show(list);
    }

    public void restorePlaylist() {
        // Nothing to show before any list was shown.
        if (playlist != null) {
            show(playlist);
            // Set after show(), which does not check it; only run() clears it.
            restored = true;
        }
    }
}
