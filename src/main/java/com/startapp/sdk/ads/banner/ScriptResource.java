/*
 * Wraps the URL of one script that a script session loads into its page.
 */
package com.startapp.sdk.ads.banner;

import java.net.URL;

/** One script resource that a script session adds to its page. */
public class ScriptResource {

    public final URL url;

    public ScriptResource(URL url) {
        this.url = url;
    }

    /** The script's address. */
    public URL getUrl() {
        return url;
    }
}
