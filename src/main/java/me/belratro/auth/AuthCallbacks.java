package me.belratro.auth;

/**
 * The AsyncTask that runs an AuthBase: the checks of CheckAdblockTask, then the task's work.
 */
class AuthCallbacks extends CheckAdblockTask {

    AuthCallbacks(AuthBase authBase) {
        super(authBase);
    }
}
