package me.belratro.listener;

/**
 * Told when a task starts and finishes (on success and on failure alike).
 */
public interface TaskListener {

    void onStart();

    void onFinish();

    /**
     * Gets the task's result; what it holds depends on the task.
     */
    void onTaskDone(Object result);
}
