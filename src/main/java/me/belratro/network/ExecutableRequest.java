/*
 * Adds a parent task and a listener to HttpRequest. Requests run one at a time on a shared serial
 * executor unless switched to the thread pool. They notify the listener on start through
 * PreExecuteTask and on finish after delivery.
 */
package me.belratro.network;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

import me.belratro.auth.BaseAuthTask;
import me.belratro.listener.TaskListener;

abstract public class ExecutableRequest extends HttpRequest {

	private static final Executor SERIAL_EXECUTOR = new SerialExecutor();

	protected BaseAuthTask parent;

	protected TaskListener listener;

	public ExecutableRequest() {
		executor = SERIAL_EXECUTOR;
	}

	@Override
	protected AsyncTaskWrapper createTask() {
		return createPreExecuteTask();
	}

	protected void useThreadPoolExecutor() {
		executor = AsyncTask.THREAD_POOL_EXECUTOR;
	}

	protected PreExecuteTask createPreExecuteTask() {
		return new PreExecuteTask(this);
	}

	public void setParent(BaseAuthTask requester) {
		// When this request is an instance of the requester's own class, it attaches to the
		// requester's parent instead, so requests of the same kind do not nest.
		if (requester.getClass().isInstance(this)) {
			this.parent = requester.parent;
		} else {
			this.parent = requester;
		}
		// Takes the first listener found up the parent chain
		BaseAuthTask request = requester;
		// The loop stops at the first non-null listener or at the top of the chain; a listener
		// already set on this request is kept.
		while (request != null && listener == null) {
			listener = request.listener;
			request = request.parent;
		}
		// Attaching a parent also launches the request.
		start();
	}

	protected void notifyStart() {
		if (listener != null)
			listener.onStart();
	}

	@Override
	public void deliverResult(Object result, Exception exception) {
		super.deliverResult(result, exception);
		if (listener != null) {
			listener.onFinish();
		}
	}
}
