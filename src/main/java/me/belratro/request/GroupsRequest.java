package me.belratro.request;

import me.belratro.auth.ApiTask;

/**
 * The signed-in user's groups (groups.get).
 */
public class GroupsRequest extends ApiTask {

    public GroupsRequest() {
        // Only the VK method name is set here.
        method = "groups.get";
    }
}
