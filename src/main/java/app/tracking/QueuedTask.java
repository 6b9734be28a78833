/*
 * Base for AsyncTasks run in order by a TaskSink, which sets callback on submit; each subclass
 * must clear the active task and call runNext when done.
 */
package app.tracking;

import android.os.AsyncTask;

/** A task that a {@link TaskSink} runs, one at a time. */
public abstract class QueuedTask extends AsyncTask<Object, Void, Object> {

    /** Marks what a task is made for. */
    public interface TaskContext {
    }

    public final TaskContext context;
    /** The sink running this task. */
    public TaskSink callback;

    public QueuedTask(TaskContext context) {
        this.context = context;
    }
}
