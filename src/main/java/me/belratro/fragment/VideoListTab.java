package me.belratro.fragment;

import android.content.Intent;
import android.net.Uri;

import me.belratro.activity.VideoPlayer;
import me.belratro.auth.BaseAuthTask;
import me.belratro.auth.DownloadTask;
import me.belratro.auth.SearchPreferences;
import me.belratro.auth.VideoUrlLoader;
import me.belratro.lists.VideoCatalog;
import me.belratro.lists.VideoList;
import me.belratro.model.Entity;
import me.belratro.model.VideoEntity;

public class VideoListTab extends MediaTab {
    public static final String TAG = "video";

    @Override
    protected BaseAuthTask createUserList() {
        return new VideoList();
    }

    @Override
    protected BaseAuthTask createPublicList() {
        return new VideoCatalog();
    }

    @Override
    protected BaseAuthTask createSearch(String query) {
        return new SearchPreferences(query);
    }

    /**
     * Finds the video's URL first; onResult then downloads it.
     */
    @Override
    protected void download(Entity entity) {
        // The lookup gets no listener; its result comes back to onResult.
        run(new VideoUrlLoader((VideoEntity) entity), null);
    }

    @Override
    public void onResult(Object result) {
        // A VideoEntity result is the entity with its URL found, so it is downloaded, not listed.
        if (result instanceof VideoEntity) {
            new DownloadTask((VideoEntity) result, false).start(getActivity());
        } else {
            // Lists and exceptions go the usual way.
            super.onResult(result);
        }
    }

    @Override
    public void openUri(Uri uri) {
        // Plays in the app's own VideoPlayer rather than an outside app.
        startActivity(new Intent(getActivity(), VideoPlayer.class).setData(uri));
    }
}
