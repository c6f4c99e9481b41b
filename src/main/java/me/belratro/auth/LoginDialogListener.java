/*
 * Handles the log-in button of the login-required dialog. With an owner task, a new VkLogin is
 * attached to it as parent; otherwise VkLogin opens the login activity from the given activity.
 */
package me.belratro.auth;

import android.app.Activity;
import android.content.DialogInterface;

final class LoginDialogListener implements DialogInterface.OnClickListener {

    final AuthBase owner;
    final Activity activity;

    LoginDialogListener(AuthBase owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner != null)
            new VkLogin().setParent(owner);
        else
            new VkLogin().login(activity);
    }
}
