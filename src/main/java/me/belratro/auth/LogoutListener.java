/*
 * Dialog button handler that dismisses the dialog and logs out through Logout, using the owning
 * task's activity.
 */
package me.belratro.auth;

import android.content.DialogInterface;

class LogoutListener implements DialogInterface.OnClickListener {

    final AuthBase owner;

    LogoutListener(AuthBase owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new Logout().logout(owner.activity);
    }
}
