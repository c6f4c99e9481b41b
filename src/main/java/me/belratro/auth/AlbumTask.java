package me.belratro.auth;

/**
 * The audio albums of a user.
 */
public class AlbumTask extends ListRequest {

    public AlbumTask(long ownerId) {
        super(false, 100L);
        params.put("owner_id", ownerId);
        method = "audio.getAlbums";
    }
}
