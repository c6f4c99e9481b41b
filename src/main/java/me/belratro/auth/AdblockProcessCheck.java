/*
 * Throws AdblockException when a service belonging to the ad-blocking package is running and
 * started. call wraps check so the test can run as a Callable, and check returns null when no such
 * service is found.
 */
package me.belratro.auth;

import android.app.ActivityManager;

import java.util.concurrent.Callable;

import me.belratro.App;
import me.belratro.exception.AdblockException;

class AdblockProcessCheck implements Callable {
    static final String adblockPackage = "org.adblockplus.android";
    private static final ActivityManager activityManager = ((ActivityManager) App.getContext().getSystemService("activity"));

    @Override
    public Object call() throws AdblockException {
        return check();
    }

    public Void check() throws AdblockException {
        // Integer.MAX_VALUE removes the list limit, so every running service is examined.
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.process.equals(adblockPackage) && service.started) {
                throw new AdblockException();
            }
        }
        return null;
    }
}
