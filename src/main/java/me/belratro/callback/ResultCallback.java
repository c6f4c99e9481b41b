package me.belratro.callback;

/**
 * Receives what a task delivers: its result, a cached copy first, or the exception it failed with.
 */
public interface ResultCallback {

    /**
     * result may be a list, a cached copy or an exception; check its type.
     */
    void onResult(Object result);
}
