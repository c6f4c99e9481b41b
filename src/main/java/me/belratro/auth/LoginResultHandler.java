package me.belratro.auth;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.VKSdk;

import me.belratro.activity.ActivityResultHandler;

class LoginResultHandler implements ActivityResultHandler {

    final VkLogin owner;

    LoginResultHandler(VkLogin owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VKSdk.REQUEST_CODE)
            return false;
        if (resultCode == Activity.RESULT_OK)
            owner.deliverResult(data.getStringExtra(VKSdk.EXTRA_TOKEN), null);
        else
            // Not signed in through the SDK: the login and password screen instead
            owner.login(owner.activity);
        return true;
    }
}
