/*
 * Runs ad verification scripts in a WebView made for this session. setup creates a
 * JavaScript-enabled WebView, wraps it in a WebViewSession, runs verificationScript, then injects
 * a script element for each resource URL. teardown clears that session and destroys the WebView
 * 2000 ms later, so setup must run before teardown.
 */
package app.webscript;

import android.os.Handler;
import android.webkit.WebView;

import app.registry.ContextHolder;
import app.registry.WebScriptRunner;
import app.webview.WebViewSession;

import com.startapp.sdk.ads.banner.ScriptResource;

import java.util.List;

/** A script session backed by a JavaScript-enabled WebView. */
public final class ScriptWebView extends ScriptSession {

    public WebView webView;
    public List<ScriptResource> scripts;
    public final String verificationScript;

    /**
     * Creates a new WebView-backed script session.
     *
     * @param scripts            the scripts whose URLs are injected into the page.
     * @param verificationScript the script run in the view before them.
     */
    public ScriptWebView(List<ScriptResource> scripts, String verificationScript) {
        this.scripts = scripts;
        this.verificationScript = verificationScript;
    }

    @Override
    public final void setup() {
        webView = new WebView(ContextHolder.instance.context);
        webView.getSettings().setJavaScriptEnabled(true);
        session = new WebViewSession(webView);

        // The verification script runs before any of the script elements are appended.
        WebScriptRunner.runScript(webView, verificationScript);
        for (ScriptResource script : scripts) {
            String scriptPath = script.getUrl().toExternalForm();
            WebView destination = webView;
            if (scriptPath != null) {
                String s = "var script=document.createElement('script');" +
                        "script.setAttribute(\"type\",\"text/javascript\");" +
                        "script.setAttribute(\"src\",\"%SCRIPT_SRC%\");" +
                        "document.body.appendChild(script);";
                // The URL is placed as is into the src attribute of the injected statement.
                String n = s.replace("%SCRIPT_SRC%", scriptPath);
                WebScriptRunner.runScript(destination, n);
            }
        }
    }

    @Override
    public final void teardown() {
        session.clear();
        ScriptWebView self = this;
        // new Handler() uses the calling thread's Looper, so teardown must be called on a thread
        // that has one.
        Handler delayQueue = new Handler();
        Runnable destroyTask = new Runnable() {
            // The WebView is captured in the runnable's own field because the outer field is set
            // to null right after posting.
            public WebView webView = self.webView;

            @Override
            public final void run() {
                webView.destroy();
            }
        };
        // The WebView still exists for 2000 ms after session.clear() before destroy runs.
        delayQueue.postDelayed(destroyTask, 2000);
        // A later setup call creates a fresh WebView and session.
        webView = null;
    }

}
