package me.belratro.network;

import android.os.AsyncTask;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs the queued tasks one after another on the AsyncTask thread pool.
 */
class SerialExecutor implements Executor {

	final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
	Runnable activeRunnable;

	/**
	 * Wraps the task so that it queues the next one when done; only the first submit while idle
	 * starts the chain.
	 */
	public synchronized void execute(final Runnable r) {
		tasks.offer(new SerialRunnable(this, r));
		if (activeRunnable == null) {
			scheduleNext();
		}
	}

	/**
	 * Clears activeRunnable when the queue is empty, so the next execute starts a new chain.
	 */
	protected synchronized void scheduleNext() {
		if ((activeRunnable = tasks.poll()) != null) {
			AsyncTask.THREAD_POOL_EXECUTOR.execute(activeRunnable);
		}
	}
}
