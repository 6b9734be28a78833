/*
 * A weak reference to a WebView; get returns null once the view has been collected.
 */
package app.webview;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

/** Holds a session's WebView without keeping it alive. */
public final class WebViewSession extends WeakReference<WebView> {

    public WebViewSession(WebView webView) {
        super(webView);
    }
}
