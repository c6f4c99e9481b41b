/*
 * Runs one queued task for SerialExecutor; scheduling the next task in finally keeps the queue
 * moving even when the task throws.
 */
package me.belratro.network;

class SerialRunnable implements Runnable {

	final Runnable task;
	final SerialExecutor serialExecutor;

	SerialRunnable(SerialExecutor executor, Runnable r) {
		this.serialExecutor = executor;
		this.task = r;
	}

	public void run() {
		try {
			task.run();
		} finally {
			serialExecutor.scheduleNext();
		}
	}
}
