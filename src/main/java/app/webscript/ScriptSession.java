/*
 * Base for one ad's script environment: subclasses set the page up and tear it down, while state
 * and lastTimestamp record what the tracker last told it.
 */
package app.webscript;

import android.webkit.WebView;

import app.webview.WebViewSession;

/** A script environment that receives the view hierarchy of one ad. */
public abstract class ScriptSession {

    public enum State {
        AD_STATE_IDLE,
        AD_STATE_VISIBLE,
        AD_STATE_HIDDEN
    }

    public WebViewSession session;
    public State state = State.AD_STATE_IDLE;
    /** Results measured at or before this time are ignored. */
    public double lastTimestamp;

    public abstract void setup();

    public abstract void teardown();

    /** The session's WebView, or null. */
    public WebView getWebView() {
        return session == null ? null : session.get();
    }
}
