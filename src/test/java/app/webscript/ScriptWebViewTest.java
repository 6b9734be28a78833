/*
 * Checks ScriptWebView's life cycle under Robolectric. setup turns JavaScript on and evaluates the
 * inline script. With resources, setup ends by appending a script element for each one. teardown
 * drops the WebView at once but destroys it only two seconds later on the main looper.
 */
package app.webscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import app.registry.ContextHolder;

import com.startapp.sdk.ads.banner.ScriptResource;

import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScriptWebViewTest {

    @Test
    public void setupRunsTheScriptsAndTeardownDestroysTheWebViewLater() throws Exception {
        ContextHolder.instance.activate(RuntimeEnvironment.getApplication());
        ScriptWebView bare = new ScriptWebView(Collections.emptyList(), "verify();");
        bare.setup();
        assertTrue(bare.webView.getSettings().getJavaScriptEnabled());
        // Without resources, the inline script is the last thing evaluated.
        assertEquals("verify();", shadowOf(bare.webView).getLastEvaluatedJavascript());

        ScriptWebView session = new ScriptWebView(Arrays.asList(
                new ScriptResource(new URL("https://ads.example.com/a.js")),
                new ScriptResource(new URL("https://ads.example.com/b.js"))),
                "verify();");
        session.setup();
        WebView webView = session.getWebView();
        String last = shadowOf(webView).getLastEvaluatedJavascript();
        // The last evaluated script is the one for the last resource, so the second URL is the one
        // expected.
        assertTrue(last, last.contains("\"src\",\"https://ads.example.com/b.js\""));
        assertTrue(last, last.endsWith("document.body.appendChild(script);"));

        session.teardown();
        assertNull(session.getWebView());
        // After 1900 ms the WebView is still alive; 100 ms more, 2000 in all, triggers destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(shadowOf(webView).wasDestroyCalled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }
}
