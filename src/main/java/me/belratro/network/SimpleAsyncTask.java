/*
 * Runs doWork on a background thread with no parameters, progress or result, for subclasses to
 * implement.
 */
package me.belratro.network;

import android.os.AsyncTask;

public abstract class SimpleAsyncTask extends
		AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		return runTask(params);
	}

	protected Void runTask(Void... params) {
		doWork();
		return null;
	}
	
	abstract protected void doWork();
}
