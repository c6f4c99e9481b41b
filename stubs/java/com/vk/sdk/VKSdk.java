/*
 * Stands in for the VK Android SDK's entry point (com.vk.sdk.VKSdk), a sign-in service; the SDK is not on the classpath.
 * login starts the SDK's sign-in screen for a result. No screen answers it here and the stand-in signs nobody in: the
 * host (a test) answers REQUEST_CODE with RESULT_OK and the token in EXTRA_TOKEN, or with RESULT_CANCELED.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class VKSdk {
    public static final int REQUEST_CODE = 10485;
    public static final String EXTRA_TOKEN = "access_token";
    private static int appId;

    /** Reads the app id by resource name, as the SDK does. */
    public static void initialize(Context context) {
        appId = context.getResources().getInteger(context.getResources().getIdentifier("com_vk_sdk_AppId", "integer", context.getPackageName()));
    }

    public static void login(Activity activity, boolean remember, String... scope) {
        Intent intent = new Intent("com.vk.sdk.action.LOGIN").putExtra("client_id", appId).putExtra("scope", scope).putExtra("remember", remember);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
