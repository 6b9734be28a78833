/*
 * Checks SplashActivity's startup against the stub server. With no stored currencies, it requests
 * the country list, stores it and animates before opening MainActivity. A failed or malformed
 * reply leaves the progress bar showing and raises the error toast. With a row already stored, it
 * opens MainActivity at once without a request.
 */
package com.privifen.currencylive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import app.currency.CurrencyDbHelper;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends RatesApiTestBase {

    @Test
    public void firstLaunchStoresTheCountryListAndOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The progress bar hides once the list reply has been handled, and the rows are checked
        // from that point.
        waitFor(() -> splash.progressBar.getVisibility() == View.GONE);

        try (Cursor rows = splash.dbHelper.getReadableDatabase().rawQuery(
                "select COUNTRY_ID, IMG_ID, CURRENCY_ID, COUNTRY_NAME, CURRENCY_SYMBOL from tableCurrencyList"
                        + " order by COUNTRY_ID", null)) {
            // Sorted by COUNTRY_ID, BD is the second of the 12 rows and GB the seventh.
            assertEquals(12, rows.getCount());
            assertTrue(rows.moveToPosition(1));
            assertEquals("BD", rows.getString(0));
            assertEquals(String.valueOf(R.drawable.bd), rows.getString(1));
            assertEquals("BDT|Bangladesh|৳", rows.getString(2) + "|" + rows.getString(3) + "|" + rows.getString(4));
            assertTrue(rows.moveToPosition(6));
            assertEquals("GB", rows.getString(0));
            assertEquals("GB has no flag", "0", rows.getString(1));
        }
        assertEquals(View.GONE, splash.requestText.getVisibility());
        assertEquals(View.VISIBLE, splash.logoImage.getVisibility());
        assertEquals(View.VISIBLE, splash.developerText.getVisibility());
        assertTrue(splash.scaleAnimation.hasStarted());
        assertTrue(splash.translateAnimation.hasStarted());

        // Joining the animation thread makes sure the start of MainActivity has been issued before
        // it is checked.
        splash.animationThread.join();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedOrMalformedListReplyShowsTheErrorToast() throws Exception {
        // The stub's base is kept to build the malformed address below.
        String stubBase = GlobalData.apiBaseUrl;
        try (ServerSocket socket = new ServerSocket(0)) {
            GlobalData.apiBaseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/api/v7/";
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(splash.getString(R.string.txt_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, splash.progressBar.getVisibility());

        // A reply whose entries lack the country keys: the stub's answer for one rate pair.
        ShadowToast.reset();
        // Whatever path the app appends falls into the list parameter's value, so the stub still
        // sees the convert path with q=USD_BDT.
        GlobalData.apiBaseUrl = stubBase + "convert?q=USD_BDT&list=";
        SplashActivity malformed = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(malformed.getString(R.string.txt_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterLaunchOpensMainAtOnceWithoutRequest() {
        // One stored row is enough to skip the list request.
        new CurrencyDbHelper(RuntimeEnvironment.getApplication())
                .saveCurrency("0", "GB", "GBP", "United Kingdom", "£");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(0, server.requests.get());
    }
}
