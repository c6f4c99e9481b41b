package me.belratro.auth;

import android.app.Activity;

/**
 * Signs out on this device only: credentials, token and cookies are forgotten.
 */
public class Logout extends AuthBase {

    @Override
    public void sendRequest() {
        clearCredentials();
    }

    /**
     * Runs at once, so the menu it refreshes reads Log in.
     */
    @Override
    public void start(Activity activity) {
        sendRequest();
        // Must follow sendRequest, so the menu is rebuilt from the cleared sign-in state.
        activity.invalidateOptionsMenu();
    }

    void logout(Activity activity) {
        start(activity);
    }
}
