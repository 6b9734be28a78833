/*
 * Builds a JSON description of the on-screen view tree on the main thread and hands it to ad
 * sessions as dispatcher tasks. startPolling posts updateTask once, then pollRunnable keeps
 * posting it about every 200 ms. Each pass reads the hidden and visible id sets from adViewCache,
 * submits a ViewportTask and either a VisibilityTask or an EmptyResultTask, then clears the cache.
 * addViewInfo is the callback the walker's traverse calls receive; it appends each accepted view
 * to its parent's childViews and recurses. All passes work on the one static instance.
 */
package app.tracking;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import app.TimeUtil;
import app.util.ViewUtils;
import app.util.ViewValidator;
import app.walker.ViewTreeWalker;

import com.startapp.sdk.ads.banner.banner3d.Banner3DSize;
import com.startapp.sdk.ads.banner.bannerstandard.AdViewCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polls the view trees of the ad sessions on the main thread and submits
 * the collected view hierarchy to the sessions as dispatcher tasks.
 */
public final class ViewabilityTracker implements ViewTreeWalker.WalkCallback {

    /** A static instance of the tracker. */
    public static ViewabilityTracker instance = new ViewabilityTracker();

    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Doubles as the running flag. startPolling only starts when this is null, and pollRunnable
     * reschedules itself only while it is set.
     */
    public static Handler pollHandler = null;

    public static final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            ViewabilityTracker vt = instance;
            // Reset on each pass; addViewInfo counts the views added during this pass.
            vt.visitCount = 0;
            TimeUtil.now();

            // prepare runs before the id sets are read and clear runs after every task is
            // submitted, so each pass works on the cache between these two calls.
            vt.adViewCache.prepare();
            // Each task carries this timestamp. Sessions ignore results that are not
            // newer than their lastTimestamp.
            double now = TimeUtil.now();

            ViewTreeWalker walker = vt.walkerProvider.getRootWalker();
            // Hidden ids get only the root walker's own description, with no traversal, so their
            // task carries no childViews.
            if (vt.adViewCache.getHiddenIds().size() > 0) {
                JSONObject contents = walker.describe(null);
                TaskDispatcher dispatcher = vt.dispatcher;
                HashSet<String> viewIds = vt.adViewCache.getHiddenIds();
                dispatcher.sink.submit(
                    new ViewportTask(dispatcher, viewIds, contents, now)
                );
            }
            // When getVisibleIds() is non-empty, the walker fills contents with this tracker as
            // callback, and the screen size is added. Otherwise an EmptyResultTask is submitted.
            if (vt.adViewCache.getVisibleIds().size() > 0) {
                JSONObject contents = walker.describe(null);
                // The tracker is passed as callback with checkObstructions true, so each root view
                // reaches addViewInfo.
                walker.traverse(null, contents, vt, true);

                // Width and height stay 0 when no WindowManager is set.
                float realWidth = 0f;
                float pixelHeight = 0f;
                WindowManager wm = ViewUtils.windowManager;
                if (wm != null) {
                    Point size = new Point(0, 0);
                    wm.getDefaultDisplay().getRealSize(size);
                    // The real pixel size is divided by density to give dp, e.g. 1080 px at
                    // density 2.75 gives about 392.7.
                    realWidth = size.x / ViewUtils.density;
                    pixelHeight = size.y / ViewUtils.density;
                }

                try {
                    contents.put("width", realWidth);
                    contents.put("height", pixelHeight);
                } catch (final JSONException e) { e.printStackTrace(); }

                TaskDispatcher dispatcher = vt.dispatcher;
                HashSet<String> viewIds = vt.adViewCache.getVisibleIds();
                dispatcher.sink.submit(
                    new VisibilityTask(dispatcher, viewIds, contents, now)
                );
            }
            else {
                TaskDispatcher dispatcher = vt.dispatcher;
                dispatcher.sink.submit(new EmptyResultTask(dispatcher));
            }
            vt.adViewCache.clear();

            TimeUtil.now();
            if (vt.pendingViews.size() > 0) {
                for (Object pending : vt.pendingViews) {
                }
            }
        }
    };

    /**
     * Posts the update task and reschedules itself every 200 ms while
     * the poll handler is set.
     */
    public static final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (pollHandler != null) {
                pollHandler.post(updateTask);
                // The next run is scheduled only after this one runs, so passes keep about 200 ms
                // apart rather than following a fixed clock.
                pollHandler.postDelayed(pollRunnable, 200); // ~5x per 1s
            }
        }
    };

    /** Starts polling on a main-thread handler unless it is already running. */
    public static void startPolling() {
        if (pollHandler == null) {
            pollHandler = new Handler(Looper.getMainLooper());
            // The first pass runs at once, and pollRunnable starts the 200 ms cycle after it.
            pollHandler.post(updateTask);
            pollHandler.postDelayed(pollRunnable, 200);
        }
    }

    public List<Object> pendingViews = new ArrayList<>();
    public int visitCount;

    public AdViewCache adViewCache;

    public Banner3DSize walkerProvider;

    public TaskDispatcher dispatcher;

    public ViewabilityTracker() {
        adViewCache = new AdViewCache();
        walkerProvider = new Banner3DSize();
        // Every task in this class goes to dispatcher.sink, which this constructor creates.
        dispatcher = new TaskDispatcher(new TaskSink());
    }

    public final void addViewInfo(View v, ViewTreeWalker walker, JSONObject contents) {

        // Invalid views add nothing and do not change visitCount.
        if (!ViewValidator.isValid(v)) {
            return;
        }

        ViewRole role = adViewCache.getRole(v);
        // An UNDERLYING_VIEW is left out together with its whole subtree.
        if (role == ViewRole.UNDERLYING_VIEW) {
            return;
        }

        JSONObject data = walker.describe(v);

        WindowManager wm = ViewUtils.windowManager;
        try {
            // The childViews array is created only for the first accepted child, so a view with
            // none has no such key.
            JSONArray vi = contents.optJSONArray("childViews");
            if (vi == null) {
                vi = new JSONArray();
                contents.put("childViews", vi);
            }
            vi.put(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean handled = false;
        // A view with an ad session id is tagged with it and marked handled, and its children are
        // not walked.
        String adSessionId = adViewCache.getAdSessionId(v);
        if (adSessionId != null) {
            try {
                data.put("adSessionId", adSessionId);
            } catch (JSONException e) {
                Log.e("OMIDLIB", "Error with setting ad session id", e);
            }
            adViewCache.markAdViewHandled();
            handled = true;
        }
        if (!handled) {
            // For other views, any friendly obstruction ids are stored as a JSON array before
            // their children are walked.
            List<String> friendlyObstructions = adViewCache.getFriendlyObstructionIds(v);
            if (friendlyObstructions != null) {
                JSONArray friendlyObsArray = new JSONArray();
                for (String friendlyObstruction : friendlyObstructions) {
                    friendlyObsArray.put(friendlyObstruction);
                }
                try {
                    data.put("isFriendlyObstructionFor", friendlyObsArray);
                } catch (JSONException e) {
                    Log.e("OMIDLIB", "Error with setting friendly obstruction", e);
                }
            }
            // Obstruction checks are passed on to the children only when the view's role is
            // PARENT_VIEW.
            walker.traverse(v, data, this, role == ViewRole.PARENT_VIEW);
        }
        // Counts every view that passed both checks, including ad views whose children were
        // skipped.
        ++visitCount;
    }

}
