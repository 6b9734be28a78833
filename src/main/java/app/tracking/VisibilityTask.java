/*
 * Delivers a visible-view hierarchy snapshot to ad sessions. doInBackground turns the JSON into a
 * string unless it matches the dispatcher's previous snapshot. onPostExecute then passes that
 * string to each registered session whose id is in viewIds and whose lastTimestamp is older, and
 * lets the TaskSink start its next task.
 */
package app.tracking;

import android.text.TextUtils;

import app.registry.SessionRegistry;
import app.registry.WebScriptRunner;
import app.session.ViewEntry;
import app.util.ViewUtils;
import app.webscript.ScriptSession;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * A task which injects the native view hierarchy data into the active
 * ad sessions whose IDs are in the given set.
 */
public final class VisibilityTask extends AsyncViewTask {

    public VisibilityTask(QueuedTask.TaskContext context, HashSet<String> viewIds, JSONObject json, double timestamp) {
        super(context, viewIds, json, timestamp);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        TaskDispatcher dispatcher = (TaskDispatcher) context;
        // An unchanged snapshot returns null, and dispatchResult then updates no session.
        if (ViewUtils.isSameJson(json, dispatcher.lastJson)) {
            return null;
        }
        // lastJson is stored before delivery, so the next identical snapshot is dropped.
        dispatcher.lastJson = json;
        return json.toString();
    }

    @Override public final void onPostExecute(Object result) {
        dispatchResult((String) result);
    }

    public final void dispatchResult(String result) {
        // TextUtils.isEmpty is true for both null and "", so the unchanged-snapshot case skips the
        // session loop.
        if (!TextUtils.isEmpty(result)) {
            SessionRegistry registry = SessionRegistry.instance;
            if (registry != null) {
                for (ViewEntry entry : registry.getEntries()) {
                    if (viewIds.contains(entry.id)) {
                        ScriptSession s = entry.session;
                        // Only sessions whose lastTimestamp is strictly below this task's timestamp
                        // are updated. Equal values are skipped.
                        if (timestamp > s.lastTimestamp) {
                            // The state is set to visible before the script call passes the
                            // hierarchy to the session's WebView.
                            s.state = ScriptSession.State.AD_STATE_VISIBLE;
                            WebScriptRunner wsr = WebScriptRunner.instance;
                            wsr.runScriptWithArg(
                                    s.getWebView(),
                                    "setNativeViewHierarchy",
                                    result
                            );
                        }
                    }
                }
            }
        }
        // This runs on every path, including the unchanged-snapshot case, so the sink always
        // clears its active task and moves on.
        if (callback != null) {
            TaskSink sink = (TaskSink) callback;
            sink.activeTask = null;
            sink.runNext();
        }
    }

}
