/*
 * Dialog button handler that dismisses the dialog and starts the owning task again, retrying the
 * failed operation.
 */
package me.belratro.auth;

import android.content.DialogInterface;

class LaterListener implements DialogInterface.OnClickListener {

    final AuthBase owner;

    LaterListener(AuthBase owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.start();
    }
}
