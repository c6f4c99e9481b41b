/*
 * Dialog button handler that closes the dialog and launches the ad-blocking app by its package
 * name, so the user can turn off its filtering.
 */
package me.belratro.auth;

import android.content.DialogInterface;
import android.content.Intent;

class AdblockOpenListener implements DialogInterface.OnClickListener {

    final AuthBase owner;

    AdblockOpenListener(AuthBase owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent launchIntent = owner.activity.getPackageManager().getLaunchIntentForPackage("org.adblockplus.android");
        owner.activity.startActivity(launchIntent);
    }
}
