/*
 * Base of the task hierarchy. start wraps the task in a fresh AsyncTaskWrapper and runs
 * runInBackground on the chosen executor. The outcome comes back through deliverResult, which
 * calls onResult only when no exception was recorded.
 */
package me.belratro.network;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import me.belratro.auth.AuthException;
import me.belratro.auth.ErrorHandlerException;
import me.belratro.auth.MaintenanceException;
import me.belratro.auth.NetworkException;
import me.belratro.auth.NotSignedInException;
import me.belratro.auth.RateLimitException;
import me.belratro.auth.ServiceException;
import me.belratro.auth.UnexpectedRedirectError;
import me.belratro.exception.ValidationRequiredException;

import org.json.JSONException;

public abstract class BaseTask {

	/**
	 * Shared by all tasks that keep the default executor. Because the queue is unbounded, the pool
	 * does not grow past its four core threads, and extra tasks wait in the queue.
	 */
	private static final Executor EXECUTOR = new ThreadPoolExecutor(4, 8, 8,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	protected Executor executor = EXECUTOR;

	protected AsyncTaskWrapper createTask() {
		return new AsyncTaskWrapper(this);
	}

	/**
	 * A new wrapper is made on each call because an AsyncTask instance can run only once, so the
	 * same task can be started again.
	 */
	public void start() {
		createTask().executeOnExecutor(executor);
	}

	abstract protected Object runInBackground() throws IOException,
			AuthException, NetworkException, ServiceException,
			RateLimitException, MaintenanceException, UnexpectedRedirectError,
			ErrorHandlerException, NotSignedInException,
			ValidationRequiredException, UpdateRequiredException, JSONException;

	/**
	 * Failures are dropped at this level; subclasses override this to react to the exception.
	 */
	protected void deliverResult(Object result, Exception exception) {
		if (exception == null) {
			onResult(result);
		}
	}

	/**
	 * Called on ui thread when runInBackground() finished successfully. By
	 * default does nothing.
	 */
	protected void onResult(Object result) {
	}

}
