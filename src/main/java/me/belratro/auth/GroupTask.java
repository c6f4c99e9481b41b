package me.belratro.auth;

/**
 * The audio of a group.
 */
public class GroupTask extends ListRequest {

    public GroupTask(long groupId) {
        super(false, 100L);
        params.put("owner_id", -groupId);
        method = "audio.get";
    }
}
