/*
 * Runs ahead of the main request. If the ad-blocking service is running, or if more than a day has
 * passed since the last recorded check, runTask returns handleError's result instead of
 * continuing. Values published while the request runs are passed to the owning AuthBase's
 * onPartialResult.
 */
package me.belratro.auth;

import android.content.SharedPreferences;

import me.belratro.exception.AdblockException;
import me.belratro.network.PreExecuteTask;
import me.belratro.network.UpdateRequest;
import me.belratro.util.TimeConstants;

class CheckAdblockTask extends PreExecuteTask {
    final AuthBase auth;

    CheckAdblockTask(AuthBase authBase) {
        super(authBase);
        this.auth = authBase;
    }

    @Override
    protected Object runTask(Void... param) {
        try {
            new AdblockProcessCheck().check();
            // Once a day the check time is stored and the editor is passed on to error handling
            if (System.currentTimeMillis() - AuthBase.prefs.getLong(UpdateRequest.LAST_CHECK, 0) > TimeConstants.DAY) {
                SharedPreferences.Editor editor = AuthBase.prefs.edit();
                editor.putLong(UpdateRequest.LAST_CHECK, System.currentTimeMillis());
                editor.apply();
                throw new PrefsEditorException(editor);
            }
            // The normal pre-execute work runs only when neither check threw.
            return super.runTask(param);
        } catch (AdblockException | PrefsEditorException e) {
            return handleError(e);
        }
    }

    @Override
    @SafeVarargs
    protected final void onProgressUpdate(Object... values) {
        // Only the first published value is forwarded.
        this.auth.onPartialResult(values[0]);
    }

    @SafeVarargs
    public final void publish(Object... values) {
        publishProgress(values);
    }
}
