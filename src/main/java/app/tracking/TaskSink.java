/*
 * Serialises QueuedTasks: submit queues a task and starts it only when none is active, and each
 * task, on finishing, clears activeTask and calls runNext. The work runs on the pool executor, yet
 * no two tasks overlap.
 */
package app.tracking;

import android.os.AsyncTask;

import java.util.ArrayDeque;

/** Runs queued tasks one at a time, in order, on a background executor. */
public final class TaskSink {

    public final ArrayDeque<QueuedTask> queue = new ArrayDeque<>();
    public QueuedTask activeTask;

    /** Queues the task, and runs it at once when no task is active. */
    public void submit(QueuedTask task) {
        task.callback = this;
        queue.add(task);
        if (activeTask == null) {
            runNext();
        }
    }

    /** Starts the next queued task, if any. */
    public void runNext() {
        // The queue is empty when poll returns null, which leaves activeTask null so the next
        // submit starts at once.
        activeTask = queue.poll();
        if (activeTask != null) {
            activeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
