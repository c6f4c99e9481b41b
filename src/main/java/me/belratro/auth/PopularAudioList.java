/*
 * Request for the popular audio list. Mobile mode calls the audio.getPopular method, while desktop
 * mode requests the audio page with act=get_popular and al=1; caching is off in both modes.
 */
package me.belratro.auth;

public class PopularAudioList extends ListRequest {

    public PopularAudioList() {
        super(false, 64L);
        if (!mobile) {
            params.put("act", "get_popular");
            params.put("al", 1);
        }
        method = mobile ? "audio.getPopular" : "audio";
        cached = false;
    }
}
