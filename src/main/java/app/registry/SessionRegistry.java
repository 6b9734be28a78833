/*
 * Keeps two process-wide lists of ViewEntry objects: an entry joins entries when it is constructed
 * and activeEntries when it starts, and leaves both when it finishes. The getters return the live
 * lists.
 */
package app.registry;

import app.session.ViewEntry;

import java.util.ArrayList;
import java.util.Collection;

/** The registered ad views and the ones being tracked. */
public final class SessionRegistry {

    public static final SessionRegistry instance = new SessionRegistry();

    public final ArrayList<ViewEntry> entries = new ArrayList<>();
    public final ArrayList<ViewEntry> activeEntries = new ArrayList<>();

    /** All registered entries that have not finished. */
    public Collection<ViewEntry> getEntries() {
        return entries;
    }

    /** The entries that have started and not finished. */
    public Collection<ViewEntry> getActiveEntries() {
        return activeEntries;
    }
}
