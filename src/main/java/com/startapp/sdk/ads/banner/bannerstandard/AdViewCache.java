/*
 * Builds per-cycle lookup tables for the tracker. prepare sorts the active entries into visible
 * and hidden ids, maps each visible ad view to its id, records every ancestor of those views and
 * indexes friendly obstructions by view. During the walk, getRole and markAdViewHandled classify
 * each view, and clear resets everything for the next cycle. prepare only adds to the tables, so
 * each cycle must end with clear or the cycles mix.
 */
package com.startapp.sdk.ads.banner.bannerstandard;

import android.view.View;
import android.view.ViewParent;

import app.registry.SessionRegistry;
import app.session.ViewEntry;
import app.tracking.ViewRole;
import app.util.ViewValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** What the tracker knows of the ad views during one poll cycle. */
public class AdViewCache {

    public final HashMap<View, String> adViewIds = new HashMap<>();
    public final HashMap<View, List<String>> obstructionIds = new HashMap<>();
    /**
     * Visible ad views and all their ancestors; getRole gives each of these PARENT_VIEW.
     */
    public final HashSet<View> parentViews = new HashSet<>();
    /** Handed on to the cycle's tasks, so each cycle gets new sets. */
    public HashSet<String> visibleIds = new HashSet<>();
    public HashSet<String> hiddenIds = new HashSet<>();
    public boolean adViewHandled;

    /** Prepares a cycle: each active entry is visible when its view is valid, else hidden. */
    public void prepare() {
        for (ViewEntry entry : SessionRegistry.instance.getActiveEntries()) {
            View view = entry.getView();
            if (view == null || !ViewValidator.isValid(view)) {
                hiddenIds.add(entry.id);
                continue;
            }
            visibleIds.add(entry.id);
            adViewIds.put(view, entry.id);
            // Climbs through getParent until the parent is not a View, as at the top of a window.
            for (View v = view; v != null; ) {
                parentViews.add(v);
                ViewParent vp = v.getParent();
                v = vp instanceof View ? (View) vp : null;
            }
            for (View obstruction : entry.friendlyObstructions) {
                List<String> ids = obstructionIds.get(obstruction);
                if (ids == null) {
                    ids = new ArrayList<>();
                    obstructionIds.put(obstruction, ids);
                }
                // One view may be a friendly obstruction for several ads, so the ids collect in a
                // list.
                ids.add(entry.id);
            }
        }
    }

    /** The ids of the sessions whose views are visible this cycle. */
    public HashSet<String> getVisibleIds() {
        return visibleIds;
    }

    /** The ids of the active sessions whose views are hidden this cycle. */
    public HashSet<String> getHiddenIds() {
        return hiddenIds;
    }

    /** The session id of an ad view, else null. */
    public String getAdSessionId(View view) {
        return adViewIds.get(view);
    }

    /** The ids that a friendly obstruction view is named for, else null. */
    public List<String> getFriendlyObstructionIds(View view) {
        return obstructionIds.get(view);
    }

    /**
     * Ancestors come first. Any other view met before an ad view is handled lies under the ads,
     * and any view met after covers them, so the walk order decides the role.
     */
    public ViewRole getRole(View view) {
        if (parentViews.contains(view)) {
            return ViewRole.PARENT_VIEW;
        }
        return adViewHandled ? ViewRole.OBSTRUCTION_VIEW : ViewRole.UNDERLYING_VIEW;
    }

    /** Marks that an ad view has been handled in this cycle. */
    public void markAdViewHandled() {
        adViewHandled = true;
    }

    /** Clears the cycle. */
    public void clear() {
        adViewIds.clear();
        obstructionIds.clear();
        parentViews.clear();
        visibleIds = new HashSet<>();
        hiddenIds = new HashSet<>();
        adViewHandled = false;
    }
}
