package me.belratro.callback;

/**
 * A result callback that can also show progress while the task runs.
 */
public abstract class AsyncCallback implements ResultCallback {

    /**
     * Both do nothing by default; override them to show progress.
     */
    public void showProgress() {
    }

    public void hideProgress() {
    }
}
