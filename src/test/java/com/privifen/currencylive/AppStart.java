/*
 * Runs the splash screen and then the main screen as a manual smoke run against the stub rates
 * server. It waits for the splash progress bar to hide, saves a screenshot and follows the intent
 * the splash started into MainActivity. It then sends a connectivity broadcast so the status views
 * update, and prints what the main screen shows. Native graphics mode lets the screenshots draw
 * real pixels.
 */
package com.privifen.currencylive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would, against the stub rates server, and prints what the main screen
 * shows. Not part of the test run: the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends RatesApiTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Rates API stub at " + GlobalData.apiBaseUrl);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.progressBar.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screenshot(splash, "target/splash.png");
        // Waits for the splash animation thread to end before reading the started activity, so the
        // next intent is in place.
        splash.animationThread.join();

        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The connectivity broadcast lets a registered receiver fill in the status text printed
        // below.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Stored countries: " + main.searchAdapter.getCount());
        System.out.println("Currencies: " + main.countryNames);
        System.out.println("From: " + main.fromSpinner.getSelectedItem() + " (" + main.fromCode + ")"
                + ", to: " + main.toSpinner.getSelectedItem() + " (" + main.toCode + ")");
        System.out.println("Amount hint: " + main.amountInput.getHint());
        System.out.println("Result: " + main.resultText.getText());
        System.out.println("Status: " + MainActivity.statusText.getText());
        screenshot(main, "target/main.png");
    }

    private static void screenshot(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if either side
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream throws when the target directory is missing, so the path's folder must
        // exist.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + path);
    }
}
