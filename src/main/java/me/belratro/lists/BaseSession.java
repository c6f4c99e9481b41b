package me.belratro.lists;

import me.belratro.auth.CacheableTask;

/**
 * The signed-in user's audio (audio.get), loaded once a session is made.
 */
public class BaseSession extends CacheableTask {

    public BaseSession() {
        // Same method as AudioList, but loaded through CacheableTask.
        method = "audio.get";
    }
}
