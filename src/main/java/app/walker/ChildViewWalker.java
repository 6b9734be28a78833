/*
 * Implements the walker for plain views. describe gives a view's on-screen rectangle in dp, and
 * traverse hands each child of a view group back to the callback, which may describe it and go
 * deeper. A view that is not a group ends the walk there.
 */
package app.walker;

import android.view.View;
import android.view.ViewGroup;

import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Describes one view by its place on screen and walks the children of a view group. */
public final class ChildViewWalker implements ViewTreeWalker {

    /** The view's rectangle on screen, in dp. */
    @Override
    public JSONObject describe(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        float density = ViewUtils.density;
        // Pixel values are divided by density and truncated: at density 2 a 200 by 100 view
        // becomes 100 by 50.
        return ViewUtils.createRect((int) (location[0] / density), (int) (location[1] / density),
                (int) (v.getWidth() / density), (int) (v.getHeight() / density));
    }

    /**
     * Hands each child to the callback: in ascending z when checking obstructions, so that the
     * views drawn later come later, otherwise in child order.
     */
    @Override
    public void traverse(View parent, JSONObject contents, WalkCallback callback, boolean checkObstructions) {
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int size = children.size();
            // Insertion by z: a child moves left past earlier children with a higher z, and equal
            // z keeps child order. Example: z values 10 then 0 give the order 0, 10.
            while (checkObstructions && size > 0 && children.get(size - 1).getZ() > child.getZ()) {
                size--;
            }
            children.add(size, child);
        }
        for (View child : children) {
            callback.addViewInfo(child, this, contents);
        }
    }
}
