/*
 * Builds a video search from a query using the saved sort, quality and duration choices. Static
 * accessors read and write those choices through the inherited preference helpers. When nothing is
 * stored, quality is 1, sort is 2 and duration is 0.
 */
package me.belratro.auth;

import me.belratro.lists.VideoSearch;

public class SearchPreferences extends VideoSearch {
    public static final String QUALITY_PREFERENCE = "video_search_quality";
    private static final byte QUALITY_DEFAULT = 1;
    public static final String SORT_PREFERENCE = "video_search_sort";
    private static final byte SORT_DEFAULT = 2;
    public static final String DURATION_PREFERENCE = "video.search.duration";
    private static final byte DURATION_DEFAULT = 0;

    public SearchPreferences(String query) {
        super(query, getSort(), getQuality(), false, getDurationName());
    }

    public static void setQuality(int quality) {
        putInt(QUALITY_PREFERENCE, quality);
    }

    public static void setSort(int sort) {
        putInt(SORT_PREFERENCE, sort);
    }

    public static void setDuration(int duration) {
        putInt(DURATION_PREFERENCE, duration);
    }

    private static String getDurationName() {
        // The stored duration is used as an index into durations, so it must stay within that
        // array's bounds.
        return durations[getDuration()];
    }

    public static int getQuality() {
        return getInt(QUALITY_PREFERENCE, QUALITY_DEFAULT);
    }

    public static int getSort() {
        return getInt(SORT_PREFERENCE, SORT_DEFAULT);
    }

    public static int getDuration() {
        return getInt(DURATION_PREFERENCE, DURATION_DEFAULT);
    }
}
