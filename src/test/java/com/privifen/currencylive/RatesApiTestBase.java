/*
 * Each test gets a fresh stub server on a free port, whose address replaces the app's API base,
 * and the server is stopped afterwards. waitFor idles the main looper every 20 ms and fails after
 * 10 seconds.
 */
package com.privifen.currencylive;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import ratesapi.RatesServer;

/** Points the app at the stub rates server for each test and waits on the app's replies. */
public abstract class RatesApiTestBase {

    protected RatesServer server;

    @Before
    public void startServer() throws Exception {
        server = new RatesServer(0);
        GlobalData.apiBaseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as Volley delivers replies there. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
