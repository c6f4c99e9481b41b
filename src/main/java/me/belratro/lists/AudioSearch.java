package me.belratro.lists;

import me.belratro.auth.ListRequest;

public class AudioSearch extends ListRequest {

    public AudioSearch(String query) {
        super(false, 100L);
        // Taken as given; RequestParams encodes it when the query is built.
        params.put("q", query);
        method = "audio.search";
    }
}
