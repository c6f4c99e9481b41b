/*
 * A dialog button handler that closes the dialog and opens the site's main page with a VIEW
 * intent, started from the owning AuthBase's activity.
 */
package me.belratro.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class SiteOpenClickListener implements DialogInterface.OnClickListener {
    final AuthBase auth;

    SiteOpenClickListener(AuthBase authBase) {
        this.auth = authBase;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://vk.com/"));
        this.auth.activity.startActivity(intent);
    }
}
