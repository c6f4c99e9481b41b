package me.belratro.config;

/**
 * Package names of old versions of the app, offered for uninstall at start.
 */
public class LegacyPackages {
    public static final String[] PACKAGES = {"me.example.vkmusic", "me.example.vkvideo.free"};
    /**
     * A second list kept apart from PACKAGES, so callers can treat it separately.
     */
    public static final String[] EXTRA_PACKAGES = {"me.example.vkdownloader"};
}
