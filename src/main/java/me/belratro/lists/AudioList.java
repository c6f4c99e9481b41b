package me.belratro.lists;

import me.belratro.auth.ListRequest;

/**
 * The signed-in user's audio; the copy kept from the last load is shown first.
 */
public class AudioList extends ListRequest {

    public AudioList() {
        super(true, 100L);
        // The VK method this list calls; set after super() has run.
        method = "audio.get";
    }
}
