package me.belratro;

import android.util.Log;

public class Logger {
    private static final String TAG = "App";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(Throwable t) {
        Log.w(TAG, t);
    }
}
