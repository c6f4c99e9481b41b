package me.belratro.lists;

import me.belratro.auth.ListRequest;

/**
 * The video catalog, shown to those who are not signed in.
 */
public class VideoCatalog extends ListRequest {

    public VideoCatalog() {
        super(false, 100L);
        // Used as the public list when no one is signed in.
        method = "video.getCatalog";
    }
}
