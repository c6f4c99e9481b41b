/*
 * Stands in for the host's part of running the app under Robolectric (used by the start launcher and the tests):
 * AsyncTasks run on real threads, so this waits for every executor the app uses to finish its work and then idles
 * the main looper, until nothing is left to do.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

public final class Host {

	private Host() {
	}

	/** Waits up to 30 s for background tasks and the main looper to be idle together five times in a row. */
	public static void settle() {
		long end = System.currentTimeMillis() + 30000;
		int quiet = 0;
		while (quiet < 5) {
			shadowOf(Looper.getMainLooper()).idle();
			if (busy()) {
				quiet = 0;
				if (System.currentTimeMillis() > end)
					throw new AssertionError("background tasks still running");
			} else if (shadowOf(Looper.getMainLooper()).isIdle()) {
				quiet++;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static boolean busy() {
		return busy((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR) || busy(appExecutor());
	}

	private static boolean busy(ThreadPoolExecutor executor) {
		return executor.getTaskCount() != executor.getCompletedTaskCount();
	}

	private static ThreadPoolExecutor appExecutor() {
		try {
			Field field = Class.forName("me.belratro.network.BaseTask").getDeclaredField("EXECUTOR");
			field.setAccessible(true);
			return (ThreadPoolExecutor) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
