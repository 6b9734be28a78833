/*
 * Drives the tracker end to end under Robolectric. It lays views out in a frame, registers ad
 * entries with script sessions, lets the main looper run poll cycles and waits for the sink to
 * drain. It then reads the hierarchy back out of the last script each WebView evaluated. The
 * qualifiers give a 360 by 640 dp screen at density 2, so JSON sizes are half the pixel sizes. The
 * tracker's singletons outlive each test, so every test finishes its entries and the After method
 * drains the queue.
 */
package app.tracking;

import static com.privifen.currencylive.RatesApiTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.registry.ContextHolder;
import app.session.ViewEntry;
import app.webscript.ScriptSession;
import app.webscript.ScriptWebView;

import com.startapp.sdk.ads.banner.ScriptResource;

import java.net.URL;
import java.time.Duration;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewabilityTrackerTest {

    /**
     * The shared sink, checked to tell when a cycle's background tasks are done.
     */
    private final TaskSink sink = ViewabilityTracker.instance.dispatcher.sink;

    @After
    public void drainQueue() throws Exception {
        // Runs three seconds of pending main-thread work, then waits until no task is active, so
        // one test's tasks cannot spill into the next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> sink.activeTask == null);
    }

    private static View child(FrameLayout frame) {
        View v = new View(frame.getContext());
        // 200 by 100 pixels, which is 100 by 50 dp at this density.
        frame.addView(v, new FrameLayout.LayoutParams(200, 100));
        return v;
    }

    private static final String CALL = "setNativeViewHierarchy(";

    private static boolean wasSent(WebView webView) {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        return js != null && js.contains(CALL);
    }

    /** The hierarchy last sent to the WebView. */
    private static JSONObject sent(WebView webView) throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // Cuts out the JSON argument, which lies between the call name and the end of the typeof
        // guard that runScriptWithArg adds.
        return new JSONObject(js.substring(js.indexOf(CALL) + CALL.length(), js.lastIndexOf(");}")));
    }

    /** The description whose childViews hold the ad view tagged with the id. */
    private static JSONObject parentOfAd(JSONObject view, String id) throws Exception {
        JSONArray children = view.optJSONArray("childViews");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject child = children.getJSONObject(i);
            // Depth first: a node whose direct child carries the id is the answer, and otherwise
            // the search goes inside each child.
            JSONObject found = id.equals(child.optString("adSessionId")) ? view : parentOfAd(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void cycle() throws Exception {
        // Advances the main looper by 200 ms so a poll cycle can run, then waits for its tasks to
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> sink.activeTask == null);
    }

    private static FrameLayout frameIn(Activity activity) {
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        return frame;
    }

    @Test
    public void sendsTheHierarchyOfVisibleAdsAndTheEmptyViewportToHiddenOnes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = frameIn(activity);
        child(frame); // beneath the ad
        View adView = child(frame);
        child(frame); // above the ad
        View closeButton = child(frame);
        View hiddenAd = child(frame);
        hiddenAd.setVisibility(View.GONE);
        // Lays the frame out so the children have sizes and screen positions before tracking
        // starts.
        shadowOf(Looper.getMainLooper()).idle();

        // The caller's part, as the README shows it
        ContextHolder.instance.activate(activity);
        ViewEntry entry = new ViewEntry(adView, new ScriptWebView(
                Collections.singletonList(new ScriptResource(new URL("https://ads.example.com/verify.js"))),
                "var verificationReady = true;"));
        entry.friendlyObstructions.add(closeButton);
        entry.start();
        ViewEntry hiddenEntry = new ViewEntry(hiddenAd, new ScriptWebView(Collections.emptyList(), ""));
        hiddenEntry.start();

        WebView webView = entry.session.getWebView();
        // The hidden entry's viewport and the visible entry's hierarchy come from separate tasks,
        // so each one is awaited.
        waitFor(() -> wasSent(hiddenEntry.session.getWebView()));
        waitFor(() -> wasSent(webView));
        JSONObject hierarchy = sent(webView);
        assertEquals(360, hierarchy.getInt("width"));
        assertEquals(640, hierarchy.getInt("height"));
        JSONArray siblings = parentOfAd(hierarchy, entry.id).getJSONArray("childViews");
        // Of the five children, the view beneath the ad and the GONE one are dropped, leaving the
        // ad, the view above it and the close button in that order.
        assertEquals("the view beneath the ad is left out", 3, siblings.length());
        assertEquals(100, siblings.getJSONObject(0).getInt("width"));
        assertEquals(50, siblings.getJSONObject(0).getInt("height"));
        // The plain view above the ad has no obstruction tag; only the close button, registered as
        // friendly, carries the ad's id.
        assertFalse(siblings.getJSONObject(1).has("isFriendlyObstructionFor"));
        assertEquals(entry.id, siblings.getJSONObject(2).getJSONArray("isFriendlyObstructionFor").getString(0));
        assertEquals(ScriptSession.State.AD_STATE_VISIBLE, entry.session.state);

        JSONObject viewport = sent(hiddenEntry.session.getWebView());
        // The hidden ad gets an empty viewport: zero width and no children.
        assertEquals(0, viewport.getInt("width"));
        assertFalse(viewport.has("childViews"));
        assertEquals(ScriptSession.State.AD_STATE_HIDDEN, hiddenEntry.session.state);

        // An unchanged hierarchy is not sent again
        webView.evaluateJavascript("marker", null);
        cycle();
        assertEquals("marker", shadowOf(webView).getLastEvaluatedJavascript());

        entry.finish();
        hiddenEntry.finish();
        assertNull(ViewabilityTracker.pollHandler);
        cycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The test treats a next scheduled time of zero as nothing left on the main looper.
        assertEquals("polling stopped", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aRaisedViewEarlierInChildOrderIsStillAnObstruction() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = frameIn(activity);
        // The first child has a higher z than the ad, so it comes first in child order but is
        // drawn above the ad.
        child(frame).setZ(10f);
        View adView = child(frame);
        shadowOf(Looper.getMainLooper()).idle();
        ContextHolder.instance.activate(activity);
        ViewEntry entry = new ViewEntry(adView, new ScriptWebView(Collections.emptyList(), ""));
        entry.start();

        waitFor(() -> wasSent(entry.session.getWebView()));
        JSONArray siblings = parentOfAd(sent(entry.session.getWebView()), entry.id).getJSONArray("childViews");
        assertEquals(2, siblings.length());
        // Sorted by z, the ad comes first, so the raised view is walked after it and kept as an
        // obstruction.
        assertEquals(entry.id, siblings.getJSONObject(0).getString("adSessionId"));
        entry.finish();
    }
}
