/*
 * Builds one ViewTreeCollector around a ChildViewWalker and hands it out, so every caller shares
 * the same root walker.
 */
package com.startapp.sdk.ads.banner.banner3d;

import app.walker.ChildViewWalker;
import app.walker.ViewTreeCollector;
import app.walker.ViewTreeWalker;

/** Holds the walker that the tracker starts each cycle from. */
public class Banner3DSize {

    public final ViewTreeWalker rootWalker = new ViewTreeCollector(new ChildViewWalker());

    /** The root walker: it collects the ad views' root views and walks below them view by view. */
    public ViewTreeWalker getRootWalker() {
        return rootWalker;
    }
}
