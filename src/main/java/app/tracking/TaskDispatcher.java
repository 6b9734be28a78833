/*
 * Pairs the task sink with lastJson, the hierarchy sent last, so an unchanged hierarchy can be
 * skipped.
 */
package app.tracking;

import org.json.JSONObject;

/** Where the tracker's tasks go, and the last hierarchy they sent. */
public final class TaskDispatcher implements QueuedTask.TaskContext {

    public final TaskSink sink;
    public JSONObject lastJson;

    public TaskDispatcher(TaskSink sink) {
        this.sink = sink;
    }
}
