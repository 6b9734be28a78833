/*
 * Sends JavaScript into a session's WebView. runScriptWithArg wraps the call in a typeof guard so
 * a page without the function ignores it, and pastes the method name and argument in verbatim.
 */
package app.registry;

import android.webkit.WebView;

/** Runs JavaScript in the sessions' WebViews. */
public final class WebScriptRunner {

    public static final WebScriptRunner instance = new WebScriptRunner();

    /** Evaluates the script in the WebView; does nothing without one. */
    public static void runScript(WebView webView, String script) {
        if (webView != null) {
            webView.evaluateJavascript(script, null);
        }
    }

    /** Calls the page's function with the JSON argument, when the page defines it. */
    public void runScriptWithArg(WebView webView, String method, String arg) {
        runScript(webView, "if(typeof " + method + "==='function'){" + method + "(" + arg + ");}");
    }
}
