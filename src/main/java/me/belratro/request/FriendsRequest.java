package me.belratro.request;

import me.belratro.auth.ApiTask;

/**
 * The signed-in user's friends (friends.get).
 */
public class FriendsRequest extends ApiTask {

    public FriendsRequest() {
        // The VK method name this task calls; nothing else is set.
        method = "friends.get";
    }
}
