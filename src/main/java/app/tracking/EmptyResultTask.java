/*
 * Does no background work, and on the main thread frees its sink and starts the next queued task
 * so the queue keeps moving.
 */
package app.tracking;

/** A task that sends nothing and lets the sink move on. */
public final class EmptyResultTask extends QueuedTask {

    public EmptyResultTask(QueuedTask.TaskContext context) {
        super(context);
    }

    @Override
    public Object doInBackground(Object[] params) {
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        if (callback != null) {
            callback.activeTask = null;
            callback.runNext();
        }
    }
}
