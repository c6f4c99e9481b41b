/*
 * Dialog button handler that dismisses the dialog and opens the site's home page with an
 * ACTION_VIEW intent, letting the system choose a browser or app to open it.
 */
package me.belratro.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenVkListener implements DialogInterface.OnClickListener {

    final AuthBase owner;

    OpenVkListener(AuthBase owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/"));
        owner.activity.startActivity(intent);
    }
}
