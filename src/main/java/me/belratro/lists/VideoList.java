package me.belratro.lists;

import me.belratro.auth.ListRequest;

/**
 * The signed-in user's videos; the copy kept from the last load is shown first.
 */
public class VideoList extends ListRequest {

    public VideoList() {
        super(true, 100L);
        // The list the video tab loads when signed in.
        method = "video.get";
    }
}
