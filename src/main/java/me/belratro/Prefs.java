package me.belratro;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings: account, token and the like.
 */
public class Prefs {

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("options", Context.MODE_PRIVATE);
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static String get(String key) {
        return prefs().getString(key, null);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }
}
