/*
 * Adapts a BaseTask to AsyncTask. runInBackground runs on a background thread, and its result or
 * recorded exception goes back to the owner's deliverResult on the UI thread.
 */
package me.belratro.network;

import android.os.AsyncTask;

import java.io.IOException;

import me.belratro.Logger;

import org.json.JSONException;

public class AsyncTaskWrapper extends AsyncTask<Void, Object, Object> {

	protected Exception exception;
	final BaseTask owner;

	protected AsyncTaskWrapper(BaseTask task) {
		owner = task;
	}

	@Override
	protected Object doInBackground(Void... params) {
		return runTask(params);
	}

	protected Object runTask(Void... params) {
		Object result = null;
		try {
			String name = owner.getClass().getSimpleName();
			// Anonymous subclasses have an empty simple name, so the superclass name is logged
			// instead.
			Logger.log("task   " + (name.isEmpty() ? owner.getClass()
					.getSuperclass().getSimpleName() : name));
			result = owner.runInBackground();
		} catch (ApiException | IOException | JSONException e) {
			result = handleError(e);
		}
		return result;
	}

	/**
	 * Stores the error for onPostExecute and returns null as the task result.
	 */
	protected Object handleError(Exception exception) {
		this.exception = exception;
		Logger.log(exception);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		owner.deliverResult(result, exception);
	}

}
