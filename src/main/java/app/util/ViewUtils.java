/*
 * Holds screen facts that init sets once and the walkers read, plus two JSON helpers.
 */
package app.util;

import android.content.Context;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Screen facts and JSON helpers shared by the walkers and the tracker. */
public final class ViewUtils {

    public static WindowManager windowManager;
    /** Pixels per dp; 1 until {@link #init} runs. */
    public static float density = 1f;

    /** Takes the window manager and the screen density from the given context. */
    public static void init(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Builds an object with x, y, width and height; put with a named int value does not throw
     * here, so the catch only logs.
     */
    public static JSONObject createRect(int x, int y, int width, int height) {
        JSONObject rect = new JSONObject();
        try {
            rect.put("x", x);
            rect.put("y", y);
            rect.put("width", width);
            rect.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rect;
    }

    /** True when both are set and hold the same content. */
    public static boolean isSameJson(JSONObject a, JSONObject b) {
        // Compares serialised text, so two objects with the same keys put in a different order may
        // count as different.
        return a != null && b != null && a.toString().equals(b.toString());
    }
}
