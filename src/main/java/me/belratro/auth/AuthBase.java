/*
 * Base class for authentication tasks. It builds the callbacks that run the task, and when the
 * task finishes it flushes cookies, then either starts the chained next task or routes the error.
 * showError maps each exception type to a recovery: either a dialog, whose buttons pass control to
 * listener classes that rerun the task, log out or open another screen, or a direct jump to the
 * login screen. Login details live in one static LoginCredentials shared by every instance and are
 * mirrored into Prefs, so getCredentials can rebuild them after the static field is cleared.
 * Static helpers pull a JavaScript object or an HTML form out of a fetched page.
 */
package me.belratro.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Iterator;

import me.mv.i1.R;
import me.belratro.App;
import me.belratro.Logger;
import me.belratro.Prefs;
import me.belratro.account.Account;
import me.belratro.account.Credentials;
import me.belratro.account.LoginCredentials;
import me.belratro.account.UserCredentials;
import me.belratro.exception.AdblockException;
import me.belratro.exception.ValidationRequiredException;
import me.belratro.model.ValidationForm;
import me.belratro.network.AsyncTaskWrapper;
import me.belratro.network.PreExecuteTask;
import me.belratro.network.SignRequest;
import me.belratro.network.UpdateRequest;
import me.belratro.network.UpdateRequiredException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.jsoup.Jsoup;

public abstract class AuthBase extends BaseAuthTask {

    public static final String ACCESS_TOKEN = "access_token";
    public static final boolean SDK = true;
    public static final String SEARCH_OPTIONS = "search_options";

    /**
     * One preferences file shared by every instance, opened once when the class loads through
     * App.getContext().
     */
    static final SharedPreferences prefs = App.getContext().getSharedPreferences("options", Context.MODE_PRIVATE);
    static final String CAPTCHA_KEY = "captcha_key";
    static final String CAPTCHA_SID = "captcha_sid";
    static final String AUDIO = "audio";
    static final String VIDEO = "video";

    protected static final String ID = "id";

    protected static final String UID = "uid";
    private static final String USER = "user";
    /**
     * Shared by all AuthBase subclasses. It is null until setCredentials runs and again after
     * clearCredentials; while it is null, getCredentials rebuilds the credentials from Prefs.
     */
    private static LoginCredentials credentials;

    static final String CHECK_AUTH_URL = "https://m.vk.com/mail";

    protected RequestParams params = new RequestParams();

    @Override
    protected AsyncTaskWrapper createTask() {
        return createCallbacks();
    }

    @Override
    protected PreExecuteTask createPreExecuteTask() {
        return createCallbacks();
    }

    /**
     * Both createTask and createPreExecuteTask go through here, so each call replaces the task
     * field with a fresh AuthCallbacks bound to this instance and returns that same object.
     */
    protected AuthCallbacks createCallbacks() {
        task = new AuthCallbacks(this);
        return (AuthCallbacks) task;
    }

    /**
     * By default the error is handed to the callback exactly like a result; subclasses such as
     * VkLogin override this to react differently to failure.
     */
    public void handleError(Object result) {
        onResult(result);
    }

    @Override
    public void onFinished(Object result, Exception e) {
        // Once the activity is finishing, nothing further runs: no cookie flush, no next task and
        // no error handling.
        if (activity != null && activity.isFinishing())
            return;
        super.onFinished(result, e);
        // From Lollipop on, the flush runs on a background CookieFlushTask. Older releases use the
        // legacy CookieSyncManager, which PageLoader creates in its static block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new CookieFlushTask(this).execute();
        } else CookieSyncManager.getInstance().sync();
        // On success the chained task runs, if one is set. On failure the error is reported, and a
        // SignRequest is started when needSign has been set; showError sets it for security and
        // account errors.
        if (e == null) {
            if (nextTask != null)
                nextTask.start();
        } else {
            handleError(e);
            if (needSign)
                new SignRequest(e).start();
        }
    }

    @Override
    protected void onResult(Object result) {
        // With no callback set, the result is dropped.
        if (callback != null)
            callback.onResult(result);
    }

    @Override
    @SuppressLint("InflateParams")
    public void showError(Exception e) {
        // The first matching instanceof branch wins, so a subclass of a type tested earlier is
        // handled by that earlier branch. Anything that matches no branch falls through to the
        // superclass handler.
        if (e instanceof PrefsEditorException) {
            PrefsEditorException prefsEditorException = (PrefsEditorException) e;
            new UpdateRequest(prefsEditorException.getEditor()).setParent(this);
        } else if (e instanceof UpdateRequiredException) {
            final UpdateRequiredException updateInfo = (UpdateRequiredException) e;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.new_version_available);
            builder.setPositiveButton(R.string.update, new UpdateListener(this, updateInfo));
            // A forced update gets no Later button, so updating is the only choice the dialog
            // offers.
            if (!updateInfo.isForced())
                builder.setNegativeButton(R.string.later, new LaterListener(this));
            builder.show();
        } else if (e instanceof GeneralSecurityException) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.security_error);
            builder.setMessage(e.getClass().getName());
            builder.setPositiveButton(R.string.check, null);
            builder.show();
            // onFinished reads this flag and starts a SignRequest with the error.
            needSign = true;
        } else if (e instanceof EmptyException) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.incorrect_numbers);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setNegativeButton(R.string.log_out, new LogoutListener(this));
            builder.show();
        } else if (e instanceof MessageException) {
            // getUserState also clears the stored login and cookies, so reset is applied to the
            // detached Account object.
            getUserState().reset();
            openLoginScreen();
        } else if (e instanceof MaintenanceException) {
            MaintenanceException maintenanceException = (MaintenanceException) e;
            maintenanceException.show(activity);
        } else if (e instanceof JSONException) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(e.getClass().getSimpleName() + ": " + e.getMessage());
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        } else if (e instanceof ErrorException) {
            // The shared credentials object is cleared only when one is loaded; the user is sent
            // to log in either way.
            if (credentials != null)
                credentials.clear();
            openLoginScreen();
        } else if (e instanceof ImageException) {
            // Captcha flow: the bitmap from the exception is shown above a text field, and
            // CaptchaListener reruns this task with the sid and the typed key.
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.d_captcha, null);
            ImageView image = (ImageView) v.findViewById(R.id.image);
            image.setImageBitmap(((ImageException) e).getImage());
            final EditText editText = (EditText) v.findViewById(R.id.edit_text);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(v);
            builder.setTitle(R.string.enter_code);
            builder.setPositiveButton(android.R.string.ok, new CaptchaListener(this, e, editText));
            builder.show();
        } else if (e instanceof ValidationRequiredException) {
            ValidationRequiredException ve = (ValidationRequiredException) e;
            Credentials credentials = getCredentials();
            // For a user account, the exception's begin and end texts are shown around an input
            // field, and ValidationListener submits what is typed. A CaptchaLogin resets
            // validation and returns to login instead of resubmitting. Any other account submits
            // its stored code automatically.
            if (isUserAccount(credentials)) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.d_secutity_check, null);
                final EditText editText = (EditText) v.findViewById(R.id.edit_text);
                TextView begin = (TextView) v.findViewById(R.id.begin);
                TextView end = (TextView) v.findViewById(R.id.end);
                begin.setText(ve.getBegin());
                end.setText(ve.getEnd());
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(v);
                builder.setTitle(R.string.security_check);
                builder.setPositiveButton(android.R.string.ok, new ValidationListener(this, editText, e));
                builder.show();
            } else if (this instanceof CaptchaLogin) {
                getUserState().resetValidation();
                openLoginScreen();
            } else {
                submitValidationCode(credentials.getCode(), e);
            }
        } else if (e instanceof ServiceException) {
            openLoginScreen();
        } else if (e instanceof RateLimitException || e instanceof AuthException || e instanceof NetworkException) {
            String message = null;
            // For user accounts the message depends on the type: NetworkException shows "profile
            // deleted", AuthException shows "blocked", and RateLimitException shows
            // "authorization". Other accounts are reset completely and sent to the login screen.
            if (isAuthorized()) {
                if (e instanceof NetworkException) {
                    message = activity.getString(R.string.profile_deleted);
                } else if (e instanceof AuthException) {
                    message = activity.getString(R.string.profile_blocked);
                } else if (e instanceof RateLimitException) {
                    message = activity.getString(R.string.authorization);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.open_vk, new OpenVkListener(this));
                builder.setNegativeButton(R.string.log_out, new LogoutOnCancelListener(this));
                builder.show();
            } else {
                getUserState().resetAll();
                openLoginScreen();
            }
            // needSign is set in both branches above, so onFinished sends a SignRequest for every
            // rate-limit, auth or network error.
            needSign = true;
        } else if (e instanceof IOException) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(e.getClass().getSimpleName());
            builder.setMessage(activity.getString(R.string.check_internet));
            // The Check button reruns this task through LaterListener.
            builder.setPositiveButton(R.string.check, new LaterListener(this));
            builder.show();
        } else if (e instanceof AdblockException) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.not_work_with_adblock);
            builder.setPositiveButton(R.string.disable_adblock_filtering, new AdblockOpenListener(this));
            builder.setNeutralButton(R.string.uninstall_adblock, new AdblockUninstallListener(this));
            builder.show();
        } else if (e instanceof StopException) {
            showLoginRequired(activity, this);
        } else {
            super.showError(e);
        }
    }

    /**
     * Reading the state has a side effect: it wipes the in-memory credentials, the stored name,
     * password, code, user flag and access token, and all cookies. The cast assumes the current
     * credentials are an Account.
     */
    protected Account getUserState() {
        Account account = (Account) getCredentials();
        clearCredentials();
        return account;
    }

    /**
     * Stores the login both in the static field and in Prefs. The USER flag decides which
     * credential type getCredentials rebuilds later. VkLogin skips saving the password, code and
     * name, and the code is saved only for non-user accounts.
     */
    void setCredentials(LoginCredentials credentials) {
        AuthBase.credentials = credentials;
        Credentials account = AuthBase.credentials.getCredentials();
        boolean isUserAccount = isUserAccount(account);
        Prefs.put(USER, isUserAccount);
        if (!(this instanceof VkLogin)) {
            Prefs.put("password", account.getPassword());
            if (!isUserAccount)
                Prefs.put("code", account.getCode());
            Prefs.put("name", account.getName());
        }
        Logger.log("account: " + account.getName());
    }

    void clearCredentials() {
        credentials = null;
        Prefs.remove("name");
        Prefs.remove("password");
        Prefs.remove("code");
        Prefs.remove(USER);
        Prefs.remove(ACCESS_TOKEN);
        clearCookies();
    }

    /**
     * The in-memory login is used when present; otherwise one is rebuilt from Prefs. Note that the
     * argument orders differ: UserCredentials takes (name, password, code), while Account takes
     * (code, password, name).
     */
    static Credentials getCredentials() {
        Credentials credentials;
        if (AuthBase.credentials != null) {
            credentials = AuthBase.credentials.getCredentials();
        } else {
            String name = Prefs.get("name");
            String password = Prefs.get("password");
            String code = Prefs.get("code");
            credentials = Prefs.getBoolean(USER) ? new UserCredentials(name, password, code) : new Account(code, password, name);
        }
        return credentials;
    }

    /**
     * Here "authorized" means the current credentials are a UserCredentials; an Account counts as
     * not authorized.
     */
    public static boolean isAuthorized() {
        return isUserAccount(getCredentials());
    }

    static boolean isUserAccount(Credentials credentials) {
        return credentials instanceof UserCredentials;
    }

    /**
     * Precondition: e must be a ValidationRequiredException. The code goes into its form's "code"
     * field, and a CaptchaLogin attached to this task posts that form.
     */
    void submitValidationCode(String code, Exception e) {
        ValidationForm form = ((ValidationRequiredException) e).getForm();
        form.getFields().put("code", code);
        new CaptchaLogin(form).setParent(this);
    }

    protected void openLoginScreen() {
        new LoginScreen().setParent(this);
    }

    /**
     * Static so it works without a task. When authBase is null, LoginDialogListener falls back to
     * starting the login from the activity.
     */
    public static void showLoginRequired(final Activity activity, final AuthBase authBase) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.log_in_to_view);
        builder.setPositiveButton(R.string.log_in, new LoginDialogListener(authBase, activity));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Example: for a page containing var cfg = {"a":1}; and name cfg, the text is cut from "var
     * cfg", then from the first "{" through the brace of the first "};", giving {"a":1}, which
     * parses to a map of a to "1". Returns null when the variable is absent and throws when no
     * "};" follows it.
     */
    static HashMap extractJsObject(String page, String name) throws JSONException {
        int start = page.indexOf("var " + name);
        if (start != -1) {
            String string = page.substring(start);
            if (string.indexOf("};") < 0)
                throw new JSONException("var " + name + " is not closed");
            string = string.substring(string.indexOf("{"), string.indexOf("};") + 1);
            return parseJsonMap(string);
        }
        return null;
    }

    /**
     * JSON escapes are undone before parsing. Every value, including nested objects and arrays, is
     * stored as its toString text. A top-level value that is not an object fails the cast with a
     * ClassCastException.
     */
    private static HashMap parseJsonMap(String string) throws JSONException {
        HashMap<CharSequence, CharSequence> map = new HashMap<>();
        JSONObject jsonObject = (JSONObject) new JSONTokener(StringEscapeUtils.unescapeJson(string)).nextValue();
        Iterator iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            map.put(key, jsonObject.get(key).toString());
        }
        return map;
    }

    /**
     * Only the first form in the page is read. Its action and the name and value of every input
     * that is not of type submit are collected, and a later input with the same name overwrites an
     * earlier one. Returns null when the page has no form.
     */
    static ValidationForm parseLoginForm(String body) {
        HashMap<String, String> map = new HashMap<>();
        ValidationForm form = new ValidationForm();
        org.jsoup.nodes.Element e = Jsoup.parse(body).getElementsByTag("form").first();
        if (e != null) {
            String action = e.attr("action");
            org.jsoup.select.Elements inputs = e.getElementsByTag("input");
            for (org.jsoup.nodes.Element input : inputs) {
                if (!input.attr("type").equals("submit"))
                    map.put(input.attr("name"), input.attr("value"));
            }
            form.setAction(action);
            form.setFields(map);
        } else {
            form = null;
        }
        return form;
    }
}
