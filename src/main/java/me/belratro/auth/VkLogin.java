/*
 * Logs in through the VK SDK. start sends a logout request, registers a result handler on Main,
 * and then opens the SDK login with the remember flag and scope. On success, onResult initialises
 * the modules, stores empty user credentials with the app id from resources, and starts the audio,
 * session, friends, groups and messages requests. A static pending slot holds one instance for the
 * login screen; takePending returns and clears it, and a failure puts the instance back.
 */
package me.belratro.auth;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.VKSdk;

import me.mv.i1.R;
import me.belratro.Logger;
import me.belratro.account.LoginCredentials;
import me.belratro.account.UserCredentials;
import me.belratro.activity.LoginActivity;
import me.belratro.activity.Main;
import me.belratro.callback.AsyncCallback;
import me.belratro.request.AudioRequest;
import me.belratro.request.FriendsRequest;
import me.belratro.request.GroupsRequest;
import me.belratro.request.MessagesRequest;

public class VkLogin extends LoginScreen {
    /**
     * Holds at most one instance between login() and takePending; a newer login replaces one that
     * was never taken.
     */
    private static VkLogin pending;

    private boolean remember;

    @Override
    protected void onResult(Object result) {
        // The success result must be a String; it is passed to initModules.
        initModules((String) result);
    }

    public void loginWith(VideoUrlLoader videoUrlLoader, boolean remember) {
        this.remember = remember;
        setParent(videoUrlLoader);
    }

    @Override
    public void start() {
        Logger.log("task   " + getClass().getSimpleName());
        new Logout().sendRequest();
        notifyStart();
        Main.setActivityResultHandler(new LoginResultHandler(this));
        VKSdk.login(activity, remember, SCOPE);
    }

    public void login(Activity activity) {
        pending = this;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * A failed login is pending again, so the sign-in screen, still open, can try once more.
     */
    @Override
    public void handleError(Object result) {
        pending = this;
    }

    public static VkLogin takePending() {
        VkLogin result = pending;
        pending = null;
        return result;
    }

    public void loginWithCredentials(String login, String password, Activity activity, final AsyncCallback callback) {
        loginCredentials = new LoginCredentials(new UserCredentials(login, password), appId);
        // The request params for this credential login are encoded as cp1251.
        params.setCharset("cp1251");
        login(activity, callback);
    }

    @Override
    protected void initModules(String result) {
        super.initModules(result);
        setCredentials(new LoginCredentials(new UserCredentials(), activity.getResources().getInteger(R.integer.com_vk_sdk_AppId)));
        new AudioRequest().start();
        new SessionProvider().start();
        new FriendsRequest().start();
        new GroupsRequest().start();
        new MessagesRequest().start();
    }
}
