package app.walker;

import android.view.View;
import android.view.ViewParent;

import app.registry.SessionRegistry;
import app.session.ViewEntry;
import app.tracking.ViewabilityTracker;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A walking strategy that collects the visible root views of the active
 * ad sessions, ordered by their z value, and hands each of them to the tracker.
 *
 * @see ViewTreeWalker
 */
public final class ViewTreeCollector implements ViewTreeWalker {

    /**
     * Strategy handed to the tracker with each collected root view, so the tracker walks below
     * each root with it.
     */
    public final ViewTreeWalker delegate;

    /**
     * Constructs a collector around the given walking strategy.
     *
     * @param delegate the strategy passed on with each collected root view.
     */
    public ViewTreeCollector(ViewTreeWalker delegate) {
        this.delegate = delegate;
    }

    /**
     * The parent and checkObstructions arguments are not read here. The callback is cast to
     * ViewabilityTracker, so any other callback type throws ClassCastException.
     */
    @Override
    public final void traverse(
            View parent, JSONObject contents,
            ViewTreeWalker.WalkCallback callback, boolean checkObstructions
    ) {
        List<View> collected = new ArrayList<>();

        SessionRegistry registry = SessionRegistry.instance;
        // With no registry instance nothing is collected and the tracker receives no views.
        if (registry != null) {
            // The identity map below is sized at twice the entry count plus three, e.g. 13 for 5
            // entries.
            Collection<ViewEntry> entries = registry.getActiveEntries();

            // An IdentityHashMap compares by reference, so each root view is collected once:
            Map<View, View> known = new IdentityHashMap<>(
                    (entries.size() << 1) + 3
            );

            for (ViewEntry entry : entries) {
                View root = entry.getView();
                if (root != null) {
                    // Detached or hidden views are skipped before any ancestor is checked.
                    boolean skip = !root.isAttachedToWindow() || !root.isShown();
                    if (!skip) {
                        for (View v = root; v != null; ) { // walk up the hierarchy
                            if (v.getAlpha() == 0f) { // a fully transparent view hides the rest
                                skip = true;
                                break;
                            }

                            ViewParent vp = v.getParent();
                            v = vp instanceof View ? (View)vp : null;
                        }
                    }

                    if (!skip) {
                        // Several entries can share one root view. Only the first of them adds it
                        // to the list.
                        View rootView = root.getRootView();
                        if (rootView != null) {
                            if (!known.containsKey(rootView)) {
                                known.put(rootView, rootView);
                                int size = collected.size();
                                float z = rootView.getZ();
                                // Keep the collected root views sorted by ascending z:
                                while (size > 0 && collected.get(size - 1).getZ() > z) {
                                    // Stopping at the first z not above the new one places equal z
                                    // values in discovery order. For example, z values [0, 2] and
                                    // a new z of 1 give [0, 1, 2].
                                    size--;
                                }
                                collected.add(size, rootView);
                            }
                        }
                    }
                }

            }
        }

        // Root views reach the tracker from lowest z to highest.
        for (View v : collected) {
            ((ViewabilityTracker) callback).addViewInfo(v, delegate, contents);
        }
    }

    /**
     * Ignores its view and always describes a zero-size rectangle.
     */
    @Override
    public final JSONObject describe(View v) {
        return ViewUtils.createRect(0, 0, 0, 0);
    }

}
