package me.belratro.auth;

import android.app.Activity;
import android.net.Uri;

import lombok.SneakyThrows;
import me.mv.i1.R;
import me.belratro.Prefs;
import me.belratro.account.AccountsResult;
import me.belratro.account.Credentials;
import me.belratro.account.LoginCredentials;
import me.belratro.callback.AsyncCallback;
import me.belratro.model.ValidationForm;
import me.belratro.network.AccountsRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * Signs in through the m.vk.com form, with the login it was given or else a shared account from
 * the app's backend, and takes the token from the oauth redirect. Then the task that needed the
 * session runs again.
 */
public class LoginScreen extends AuthBase {
    public static final String[] SCOPE = {"audio", "video", "friends", "groups", "messages", "offline"};

    private static final String LOGIN_URL = "https://m.vk.com/";
    private static final String OAUTH_URL = "https://oauth.vk.com/authorize?client_id=";
    private static final String REDIRECT_URL = "https://oauth.vk.com/blank.html";

    int appId = context.getResources().getInteger(R.integer.com_vk_sdk_AppId);
    LoginCredentials loginCredentials;

    public LoginScreen() {
        params.setCharset("cp1251");
    }

    @Override
    public void setParent(BaseAuthTask requester) {
        super.setParent(requester);
        // A login that failed hands on the task it was run for
        if (parent instanceof LoginScreen)
            parent = ((LoginScreen) parent).parent;
    }

    void login(Activity activity, AsyncCallback callback) {
        this.activity = activity;
        this.callback = callback;
        callback.showProgress();
        // Not start(): VkLogin's start() is the VK SDK sign-in
        createTask().executeOnExecutor(executor);
    }

    // ErrorException is not in the fetch throws list, so it is thrown unchecked
    @Override
    @SneakyThrows
    public void fetch() {
        if (loginCredentials == null) {
            Credentials credentials = getCredentials();
            if (credentials.getName() == null) {
                AccountsResult accounts = new AccountsRequest().fetchAccounts();
                credentials = accounts.getAccounts().get(0);
                appId = accounts.getApps().get(0);
            }
            loginCredentials = new LoginCredentials(credentials, appId);
        }
        // Kept before the form is sent, so that a security check finds whose login it is
        setCredentials(loginCredentials);
        clearCookies();
        ValidationForm form = parseLoginForm(loadPage(LOGIN_URL));
        form.getFields().put("email", loginCredentials.getCredentials().getName());
        form.getFields().put("pass", loginCredentials.getCredentials().getPassword());
        submit(form);
        try {
            checkResponse();
        } catch (ServiceException e) {
            // No session after the form: the login or password was refused
            throw new ErrorException();
        }
        result = authorize();
    }

    /**
     * Sends the form's fields to its action as a query (cp1251), with a captcha answer if one
     * was given.
     */
    void submit(ValidationForm form) {
        params.putAll(form.getFields());
        requestPage(form.getAction() + "&" + params);
    }

    /**
     * The session signs in to the app; the token comes in the redirect's fragment.
     */
    String authorize() {
        loadPage(OAUTH_URL + appId + "&scope=" + StringUtils.join(SCOPE, ',') + "&redirect_uri=" + REDIRECT_URL + "&response_type=token");
        return Uri.parse(getCurrentUrl().replace('#', '?')).getQueryParameter(ACCESS_TOKEN);
    }

    @Override
    protected void onResult(Object result) {
        initModules((String) result);
    }

    protected void initModules(String token) {
        Prefs.put(ACCESS_TOKEN, token);
        if (callback != null)
            callback.onResult(token);
    }

    /**
     * showError has dealt with the failure; onResult and the callback take only a token.
     */
    @Override
    public void handleError(Object result) {
    }

    @Override
    public void onFinished(Object result, Exception e) {
        if (callback instanceof AsyncCallback)
            ((AsyncCallback) callback).hideProgress();
        if (e == null && parent != null)
            parent.start();
        super.onFinished(result, e);
    }
}
