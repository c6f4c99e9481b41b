/*
 * Handler for the Update button. It dismisses the dialog and opens the URL carried by the
 * UpdateRequiredException with ACTION_VIEW. AuthBase attaches it to both forced and optional
 * update prompts.
 */
package me.belratro.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import me.belratro.network.UpdateRequiredException;

class UpdateListener implements DialogInterface.OnClickListener {

    final AuthBase owner;
    final UpdateRequiredException updateInfo;

    UpdateListener(AuthBase owner, UpdateRequiredException updateInfo) {
        this.owner = owner;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Uri marketUri = Uri.parse(updateInfo.getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        owner.activity.startActivity(intent);
    }
}
