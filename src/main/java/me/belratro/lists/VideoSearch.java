package me.belratro.lists;

import android.content.Context;
import android.content.SharedPreferences;

import me.belratro.App;
import me.belratro.auth.AuthBase;
import me.belratro.auth.ListRequest;

/**
 * Searches videos with the given filters; the filters are kept in the search options.
 */
public class VideoSearch extends ListRequest {
    /**
     * The duration filters by index: any, short, long.
     */
    protected static final String[] durations = {"", "short", "long"};

    protected VideoSearch(String query, int sort, int quality, boolean adult, String durationName) {
        super(false, 100L);
        params.put("q", query);
        params.put("sort", sort);
        params.put("hd", quality);
        // Expected to be one of durations; index 0 means any.
        params.put("filters", durationName);
        // Sent as 1 or 0, not as true or false.
        params.put("adult", adult ? 1 : 0);
        method = "video.search";
    }

    protected static void putInt(String key, int value) {
        // apply() writes in the background, but a read right after already sees the new value.
        options().edit().putInt(key, value).apply();
    }

    protected static int getInt(String key, int defaultValue) {
        return options().getInt(key, defaultValue);
    }

    private static SharedPreferences options() {
        // Private to the app, under the name AuthBase.SEARCH_OPTIONS.
        return App.getContext().getSharedPreferences(AuthBase.SEARCH_OPTIONS, Context.MODE_PRIVATE);
    }
}
