/*
 * Looks up one audio entry through the audio.getById API method as a single unpaged request, then
 * copies the URL from the reply onto the entity that was passed in.
 */
package me.belratro.auth;

import java.io.IOException;

import me.belratro.exception.ValidationRequiredException;
import me.belratro.model.AudioEntity;
import me.belratro.model.EntityList;
import me.belratro.network.UpdateRequiredException;

import org.json.JSONException;

public class AudioTask extends CacheableTask {
    private AudioEntity audio;

    public AudioTask(AudioEntity audio) {
        this.audio = audio;
        // The id pair is sent as owner_id, then an underscore, then id; for example, owner 5 and
        // id 17 give 5_17.
        this.params.put("audios", audio.getOwnerId() + "_" + audio.getId());
        this.method = "audio.getById";
        this.paged = false;
    }

    @Override
    public void fetch() throws IOException, AuthException, NetworkException, ServiceException, RateLimitException, MaintenanceException, UnexpectedRedirectError, ErrorHandlerException, NotSignedInException, ValidationRequiredException, UpdateRequiredException, JSONException {
        super.fetch();
        // super.fetch has already parsed the reply into result, and the first item supplies the
        // URL.
        this.audio.setUrl(((AudioEntity) ((EntityList) this.result).get(0)).getUrl());
    }
}
