package me.belratro.auth;

import android.content.DialogInterface;

class RetryListener implements DialogInterface.OnClickListener {

    final AuthBase owner;

    RetryListener(AuthBase owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.start();
    }
}
