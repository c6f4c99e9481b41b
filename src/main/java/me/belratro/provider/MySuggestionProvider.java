package me.belratro.provider;

import android.content.SearchRecentSuggestionsProvider;

/**
 * The recent search queries, offered as suggestions; the ad frame reads the latest one.
 */
public class MySuggestionProvider extends SearchRecentSuggestionsProvider {
    public static final String AUTHORITY = "me.belratro.provider.MySuggestionProvider";

    public MySuggestionProvider() {
        // AUTHORITY must match the provider's declared authority; only queries are saved.
        setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
    }
}
