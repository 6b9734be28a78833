/*
 * Ties one ad view, held weakly, to its ScriptSession and to a random id that names the session in
 * every hierarchy. Construction registers the entry. start sets the session up, stamps its time,
 * makes it active and starts polling. finish tears the session down, unregisters it and stops
 * polling once no entry is active.
 */
package app.session;

import android.view.View;

import app.TimeUtil;
import app.registry.SessionRegistry;
import app.tracking.DeferredDispatch;
import app.tracking.ViewabilityTracker;
import app.webscript.ScriptSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** One ad view registered for tracking with its script session. */
public final class ViewEntry {

    public final String id = UUID.randomUUID().toString();
    public final ScriptSession session;
    /**
     * Weak, so a registered entry does not keep a discarded ad view alive; getView then returns
     * null and the view counts as hidden.
     */
    public final WeakReference<View> view;
    /** Views over the ad that are part of it, such as its close button. */
    public final List<View> friendlyObstructions = new ArrayList<>();

    /** Registers the ad view with its session. */
    public ViewEntry(View adView, ScriptSession session) {
        this.view = new WeakReference<>(adView);
        this.session = session;
        SessionRegistry.instance.entries.add(this);
    }

    public View getView() {
        return view.get();
    }

    /** Sets the session up and starts tracking the ad view. */
    public void start() {
        session.setup();
        // Results stamped at or before this moment are later dropped, so nothing measured before
        // the start reaches the page.
        session.lastTimestamp = TimeUtil.now();
        SessionRegistry.instance.activeEntries.add(this);
        ViewabilityTracker.startPolling();
    }

    /** Tears the session down; polling stops with the last active entry. */
    public void finish() {
        session.teardown();
        SessionRegistry registry = SessionRegistry.instance;
        registry.entries.remove(this);
        registry.activeEntries.remove(this);
        // Only the last active entry stops polling; pollHandler is null as soon as that finish
        // returns, while the posted dispatch runs later on the main thread.
        if (registry.activeEntries.isEmpty()) {
            ViewabilityTracker.pollHandler = null;
            ViewabilityTracker.mainHandler.post(new DeferredDispatch(ViewabilityTracker.instance));
        }
    }
}
