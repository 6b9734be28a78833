/*
 * Keeps one shared application context for the tracking module, and on activation sets up
 * ViewUtils' window manager and screen density from the given context.
 */
package app.registry;

import android.content.Context;

import app.util.ViewUtils;

/** The context that the tracking module works in. */
public final class ContextHolder {

    public static final ContextHolder instance = new ContextHolder();

    public Context context;

    /** Activates the module with the given context. */
    public void activate(Context context) {
        this.context = context.getApplicationContext();
        ViewUtils.init(context);
    }
}
