package me.belratro.request;

import me.belratro.auth.ApiTask;

/**
 * The signed-in user's messages (messages.get).
 */
public class MessagesRequest extends ApiTask {

    public MessagesRequest() {
        // Sets just the VK method this task calls.
        method = "messages.get";
    }
}
