/*
 * Decides whether a view can be seen at all: attached, shown with every ancestor visible, and
 * alpha not zero.
 */
package app.util;

import android.view.View;

public final class ViewValidator {

    /** The view is attached, shown and not fully transparent. */
    public static boolean isValid(View view) {
        return view.isAttachedToWindow() && view.isShown() && view.getAlpha() != 0f;
    }
}
