/*
 * Negative-button handler for account-problem dialogs; it dismisses the dialog and logs out
 * through Logout, using the owner's activity.
 */
package me.belratro.auth;

import android.content.DialogInterface;

class LogoutOnCancelListener implements DialogInterface.OnClickListener {

    final AuthBase owner;

    LogoutOnCancelListener(AuthBase owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new Logout().logout(owner.activity);
    }
}
