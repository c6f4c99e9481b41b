package me.belratro.auth;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.IOException;

import me.belratro.callback.ResultCallback;
import me.belratro.exception.ValidationRequiredException;
import me.belratro.listener.TaskListener;
import me.belratro.model.DownloadEntity;
import me.belratro.network.AsyncTaskWrapper;
import me.belratro.network.BaseTask;
import me.belratro.network.UpdateRequiredException;

import org.json.JSONException;

/**
 * A task bound to a screen: it runs with an activity, delivers to a callback, shows its errors
 * there and may start a next task when it succeeds.
 */
public abstract class BaseAuthTask extends PageLoader {

    /**
     * The task running on the current thread, whose cookiesEnabled the cookie handler reads.
     */
    private static final ThreadLocal<BaseAuthTask> running = new ThreadLocal<>();

    protected Activity activity;
    protected ResultCallback callback;
    protected AsyncTaskWrapper task;
    protected BaseTask nextTask;
    protected boolean needSign;
    protected boolean needsLogin = true;
    /**
     * While false, cookies that responses set are not stored.
     */
    protected boolean cookiesEnabled = true;

    public void start(Activity activity) {
        this.activity = activity;
        start();
    }

    public void start(Activity activity, ResultCallback callback, TaskListener listener) {
        this.callback = callback;
        this.listener = listener;
        start(activity);
    }

    @Override
    public void setParent(BaseAuthTask requester) {
        // Runs on the requester's screen; its callback stays with the requester.
        if (requester.activity != null)
            activity = requester.activity;
        super.setParent(requester);
    }

    /**
     * Runs the task's work with the cookie rule of this task in force on this thread.
     */
    @Override
    public Object runInBackground() throws IOException, AuthException, NetworkException, ServiceException, RateLimitException, MaintenanceException, UnexpectedRedirectError, ErrorHandlerException, NotSignedInException, ValidationRequiredException, UpdateRequiredException, JSONException {
        BaseAuthTask outer = running.get();
        running.set(this);
        try {
            return compute();
        } finally {
            running.set(outer);
        }
    }

    public static boolean acceptsCookies() {
        BaseAuthTask task = running.get();
        return task == null || task.cookiesEnabled;
    }

    public Object compute() throws IOException, AuthException, NetworkException, ServiceException, RateLimitException, MaintenanceException, UnexpectedRedirectError, ErrorHandlerException, NotSignedInException, ValidationRequiredException, UpdateRequiredException, JSONException {
        fetch();
        return result;
    }

    public void fetch() throws IOException, AuthException, NetworkException, ServiceException, RateLimitException, MaintenanceException, UnexpectedRedirectError, ErrorHandlerException, NotSignedInException, ValidationRequiredException, UpdateRequiredException, JSONException {
        sendRequest();
    }

    @Override
    public void deliverResult(Object result, Exception exception) {
        super.deliverResult(result, exception);
        onFinished(result, exception);
    }

    public void onFinished(Object result, Exception e) {
        // A task started without a screen, e.g. a preload after sign-in, has nowhere to show it
        if (e != null && activity != null)
            showError(e);
    }

    /**
     * Shows an error no subclass handles; null (a cancelled task) shows nothing.
     */
    public void showError(Exception e) {
        if (e == null || activity == null)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(e.getClass().getSimpleName() + ": " + e.getMessage());
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * A copy to show until the result comes, e.g. the cached list.
     */
    void onPartialResult(Object partial) {
        onResult(partial);
    }

    /**
     * Runs this task on next's screen, then next.
     */
    void executeWith(BaseAuthTask next) {
        nextTask = next;
        start(next.activity);
    }

    /**
     * Lets the task run beside others instead of waiting in the serial queue.
     */
    void init() {
        useThreadPoolExecutor();
    }

    /**
     * Makes the entity take the file of its new name.
     */
    void updateFile(DownloadEntity entity) {
        entity.onDownloaded(null);
    }
}
