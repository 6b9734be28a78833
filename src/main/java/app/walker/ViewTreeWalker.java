/*
 * Splits a hierarchy walk into describing one view and handing the views below it to a callback,
 * which may call back into a walker to go deeper.
 */
package app.walker;

import android.view.View;

import org.json.JSONObject;

/** A way of describing views and of handing the views below a parent to a callback. */
public interface ViewTreeWalker {

    JSONObject describe(View v);

    void traverse(View parent, JSONObject contents, WalkCallback callback, boolean checkObstructions);

    /** Receives each view that a walk reaches. */
    interface WalkCallback {
        void addViewInfo(View v, ViewTreeWalker walker, JSONObject contents);
    }
}
