/*
 * Dialog button handler that closes the dialog and starts the system uninstall flow for the
 * ad-blocking app's package.
 */
package me.belratro.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class AdblockUninstallListener implements DialogInterface.OnClickListener {

    final AuthBase owner;

    AdblockUninstallListener(AuthBase owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // An ACTION_DELETE intent with a package: URI asks the system to confirm removing that
        // package.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", "org.adblockplus.android", null));
        owner.activity.startActivity(intent);
    }
}
