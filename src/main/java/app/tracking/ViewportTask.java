/*
 * Serialises the JSON off the main thread. Back on it, the task marks each listed session hidden
 * and passes the string to setNativeViewHierarchy, then frees the sink.
 */
package app.tracking;

import app.registry.SessionRegistry;
import app.registry.WebScriptRunner;
import app.session.ViewEntry;
import app.webscript.ScriptSession;

import java.util.HashSet;

import org.json.JSONObject;

/** Sends the empty viewport to the sessions whose ad views are not visible. */
public final class ViewportTask extends AsyncViewTask {

    public ViewportTask(QueuedTask.TaskContext context, HashSet<String> viewIds, JSONObject json, double timestamp) {
        super(context, viewIds, json, timestamp);
    }

    @Override
    public Object doInBackground(Object[] params) {
        return json.toString();
    }

    @Override
    public void onPostExecute(Object result) {
        for (ViewEntry entry : SessionRegistry.instance.getEntries()) {
            ScriptSession s = entry.session;
            // Strictly greater: a task stamped no later than the session's start leaves that
            // session untouched.
            if (viewIds.contains(entry.id) && timestamp > s.lastTimestamp) {
                s.state = ScriptSession.State.AD_STATE_HIDDEN;
                WebScriptRunner.instance.runScriptWithArg(s.getWebView(), "setNativeViewHierarchy", (String) result);
            }
        }
        if (callback != null) {
            callback.activeTask = null;
            callback.runNext();
        }
    }
}
