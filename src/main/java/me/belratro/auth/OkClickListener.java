package me.belratro.auth;

import android.content.DialogInterface;

/**
 * Closes the dialog on any button; the owning task is not touched.
 */
class OkClickListener implements DialogInterface.OnClickListener {

    OkClickListener(DownloadTask owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
