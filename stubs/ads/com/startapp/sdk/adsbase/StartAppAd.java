package com.startapp.sdk.adsbase;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's interstitial entry points. The ad service itself is not part of this
 * project, so no ad is ever loaded or shown.
 */
public class StartAppAd {

    /** The SDK's own splash ad stays off; there is nothing to switch off here. */
    public static void disableSplash() {
    }

    /** The SDK would show an ad on leaving; the stand-in shows none and lets the back press go on. */
    public static void onBackPressed(Activity activity) {
    }
}
