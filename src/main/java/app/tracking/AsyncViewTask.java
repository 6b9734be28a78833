/*
 * Base for tasks that turn one JSON view description into page calls: viewIds picks the target
 * sessions, and timestamp lets each session drop results older than its start.
 */
package app.tracking;

import java.util.HashSet;

import org.json.JSONObject;

/** A task carrying a view description for the sessions with the given ids. */
public abstract class AsyncViewTask extends QueuedTask {

    public final HashSet<String> viewIds;
    public final JSONObject json;
    public final double timestamp;

    public AsyncViewTask(QueuedTask.TaskContext context, HashSet<String> viewIds, JSONObject json, double timestamp) {
        super(context);
        this.viewIds = viewIds;
        this.json = json;
        this.timestamp = timestamp;
    }
}
