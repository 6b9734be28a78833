/*
 * Drives MainActivity under Robolectric against the stub rates server that the base class starts,
 * covering the spinners, search list, conversion, swap, clear, network status and back press. Each
 * test starts from four saved currency rows and a launched activity. The helpers change
 * selections, type an amount and click convert, or drop the network, and each idles the main
 * looper so posted callbacks run before the assertions. Online conversions answer asynchronously,
 * so those tests poll with waitFor. Offline and same-currency paths are checked at once and also
 * assert that the server counted no requests.
 */
package com.privifen.currencylive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import app.currency.CurrencyDbHelper;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends RatesApiTestBase {

    private MainActivity main;

    @Before
    public void launchMain() {
        // The list a first launch stores, in the API's order
        CurrencyDbHelper db = new CurrencyDbHelper(RuntimeEnvironment.getApplication());
        db.saveCurrency(String.valueOf(R.drawable.ca), "CA", "CAD", "Canada", "$");
        // United Kingdom is stored with image id "0", and it is the one saved row missing from the
        // spinners until it is picked in search.
        db.saveCurrency("0", "GB", "GBP", "United Kingdom", "£");
        db.saveCurrency(String.valueOf(R.drawable.us), "US", "USD", "United States of America", "$");
        db.saveCurrency(String.valueOf(R.drawable.bd), "BD", "BDT", "Bangladesh", "৳");
        main = launch();
    }

    private static MainActivity launch() {
        // setup() takes the activity through create, start and resume; the connectivity broadcast
        // then reaches its receiver, and idling runs it, so the status starts as online.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Positions index the spinner list checked in the first test, so 0 is United States and 1 is
     * Bangladesh; idling lets the queued selection callbacks set the codes and hint.
     */
    private void choose(int from, int to) {
        main.fromSpinner.setSelection(from);
        main.toSpinner.setSelection(to);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void convert(String amount) {
        main.amountInput.setText(amount);
        main.convertButton.performClick();
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the broadcast and idle let the activity's receiver
        // switch to offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void spinnersListTheBuiltInsThenTheSavedOnes() {
        // Canada, United States and Bangladesh, though saved, appear only once, and United Kingdom
        // is absent.
        assertEquals(Arrays.asList("United States of America", "Bangladesh", "Australia", "Canada", "India", "Japan"),
                main.countryNames);
        assertEquals(6, main.fromSpinner.getCount());
        assertEquals(main.fromSpinner.getAdapter(), main.toSpinner.getAdapter());
        // The search list holds the four saved rows in stored order: Canada, United Kingdom,
        // United States, Bangladesh.
        assertEquals(4, main.searchAdapter.getCount());
        assertEquals("United Kingdom", main.searchAdapter.getItem(1));
    }

    @Test
    public void choosingCurrenciesSetsCodesHintAndClearsTheResult() {
        main.resultText.setText("old");
        // Index 1 is Bangladesh and 3 is Canada, so the from side gives BDT and the taka sign as
        // the hint.
        choose(1, 3);
        assertEquals("BDT", main.fromCode);
        assertEquals("৳", main.amountInput.getHint().toString());
        assertEquals("CAD", main.toCode);
        assertEquals("", main.resultText.getText().toString());
    }

    @Test
    public void convertOnlineShowsAndStoresTheApiRate() throws Exception {
        choose(0, 1);
        convert("10");
        waitFor(() -> main.resultText.getText().toString().endsWith("৳"));
        // 10 times the stub's USD to BDT rate of 84.756 gives 847.56, followed by the target
        // symbol.
        assertEquals("847.56 ৳", main.resultText.getText().toString());
        assertEquals("84.756", main.dbHelper.getCurrency("USD", "BDT"));
    }

    @Test
    public void convertChecksTheAmountAndTheSameCurrency() {
        convert("");
        assertEquals("Amount Required", main.amountInput.getError().toString());

        // With both spinners at Canada, the amount comes back unchanged with the dollar sign and
        // no request is made.
        choose(3, 3);
        convert("2.5");
        assertEquals("2.5 $", main.resultText.getText().toString());
        assertEquals(0, server.requests.get());
    }

    @Test
    public void convertOfflineUsesTheStoredRateOrSaysItHasNone() {
        goOffline();
        choose(0, 1);
        convert("10");
        // With no network and no stored USD to BDT rate, the result shows the offline message and
        // a network error toast.
        assertEquals(main.getString(R.string.msg_offline), main.resultText.getText().toString());
        assertEquals(main.getString(R.string.txt_net_error), ShadowToast.getTextOfLatestToast());

        // Once a rate of 80 is stored, the same offline conversion uses it: 10 times 80 gives 800.
        main.saveCurrencyPair("USD", "BDT", "80");
        convert("10");
        assertEquals("800 ৳", main.resultText.getText().toString());
        assertEquals(0, server.requests.get());
    }

    @Test
    public void aStoredRateIsUpdatedWhenTheApiGivesAnother() throws Exception {
        main.saveCurrencyPair("USD", "BDT", "80");
        choose(0, 1);
        // The amount is set without a click because fetchRate is called directly; the 847.56
        // result shows that it still reads this field.
        main.amountInput.setText("10");
        main.fetchRate("USD", "BDT");
        waitFor(() -> main.resultText.getText().toString().endsWith("৳"));
        assertEquals("847.56 ৳", main.resultText.getText().toString());
        assertEquals("84.756", main.dbHelper.getCurrency("USD", "BDT"));
        // One row after saving 80 and then 84.756 shows that the pair was replaced rather than
        // added again.
        assertEquals(1, DatabaseUtils.queryNumEntries(main.dbHelper.getReadableDatabase(), "currencyTable"));
    }

    @Test
    public void aFailedRateRequestShowsTheError() throws Exception {
        // Port 0 binds a free port, and closing the socket leaves nothing listening there, so the
        // rate request fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            GlobalData.apiBaseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/api/v7/";
        }
        choose(0, 1);
        convert("10");
        String error = main.getString(R.string.txt_error);
        waitFor(() -> main.resultText.getText().toString().equals(error));
    }

    @Test
    public void swapTradesSelectionsAndCodes() {
        choose(1, 3);
        // BDT to CAD becomes CAD to BDT, with both positions and codes exchanged.
        main.swapButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, main.fromSpinner.getSelectedItemPosition());
        assertEquals(1, main.toSpinner.getSelectedItemPosition());
        assertEquals("CAD", main.fromCode);
        assertEquals("BDT", main.toCode);
    }

    @Test
    public void clearEmptiesAmountAndResult() {
        main.amountInput.setText("5");
        main.resultText.setText("5 $");
        main.clearButton.performClick();
        assertEquals("", main.amountInput.getText().toString());
        assertEquals("", main.resultText.getText().toString());
    }

    @Test
    public void searchFiltersByPrefixAndSelectsOrAddsCurrencies() throws Exception {
        // The result list shows while the search field has focus and hides when it loses it.
        main.searchView.setIconified(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.listView.getVisibility());
        main.searchView.clearFocus();
        assertEquals(View.GONE, main.listView.getVisibility());
        main.searchView.requestFocus();
        assertEquals(View.VISIBLE, main.listView.getVisibility());

        // "UNITED" matches regardless of case, in stored order; "ca" also ends "United States of
        // America", yet only Canada remains, so matching is by prefix.
        main.searchView.setQuery("UNITED", false);
        waitFor(() -> main.searchAdapter.getCount() == 2);
        assertEquals(Arrays.asList("United Kingdom", "United States of America"), main.searchAdapter.visibleNames);
        main.searchView.setQuery("ca", false);
        waitFor(() -> main.searchAdapter.getCount() == 1);

        // Canada is already in the spinners, so picking it moves the from spinner to index 3.
        shadowOf(main.listView).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, main.fromSpinner.getSelectedItemPosition());
        assertEquals("CAD", main.fromCode);

        // United Kingdom is not in the spinners, so picking it appends a seventh entry and selects
        // index 6 on the from side, with GBP and the pound hint.
        main.searchView.setIconified(false);
        main.searchView.setQuery("united k", false);
        waitFor(() -> main.searchAdapter.getCount() == 1);
        shadowOf(main.listView).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, main.toSpinner.getCount());
        assertEquals(6, main.fromSpinner.getSelectedItemPosition());
        assertEquals("GBP", main.fromCode);
        assertEquals("£", main.amountInput.getHint().toString());
        assertEquals(View.GONE, main.listView.getVisibility());

        // A fresh launch still lists United Kingdom at index 6, so the added entry is stored.
        MainActivity relaunched = launch();
        assertEquals("United Kingdom", relaunched.toSpinner.getItemAtPosition(6));
        assertEquals("GBP", relaunched.currencyCodes.get(6));
    }

    @Test
    public void connectivityChangeShowsTheNetworkStatus() {
        // The status fields are static on MainActivity and were set by the broadcast sent in
        // launch.
        assertTrue(MainActivity.statusFlag);
        assertEquals(main.getString(R.string.txt_online), MainActivity.statusText.getText().toString());
        goOffline();
        assertFalse(MainActivity.statusFlag);
        assertEquals(main.getString(R.string.txt_offline), MainActivity.statusText.getText().toString());
        assertEquals(R.drawable.ic_offline, shadowOf(MainActivity.statusImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backClosesTheScreen() {
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
