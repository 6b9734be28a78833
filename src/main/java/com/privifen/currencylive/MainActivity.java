/*
 * Main converter screen. It builds parallel lists of flags, country codes, currency codes, names
 * and symbols from resources plus rows from tableSaveList, binds them to two spinners, and fills a
 * filterable list from tableCurrencyList. The listener classes take this activity and read or
 * write its public fields, such as fromCode, toCode, amountInput and resultText. fetchRate queues
 * a network request that hands this activity to its listeners, and convertOffline falls back to
 * the last stored rate. saveCurrencyPair keeps one stored rate per pair of codes.
 */
package com.privifen.currencylive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.currency.ConvertClickListener;
import app.currency.CurrencyAdapter;
import app.currency.CurrencyDbHelper;
import app.currency.CurrencyResponseListener;
import app.currency.ErrorListener;
import app.currency.FromSpinnerListener;
import app.currency.ResetClickListener;
import app.currency.SearchFocusListener;
import app.currency.SearchItemClickListener;
import app.currency.SearchQueryListener;
import app.currency.SwapClickListener;
import app.currency.ToSpinnerListener;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.startapp.sdk.adsbase.StartAppAd;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MainActivity extends Activity {

    // Widgets
    @SuppressLint("StaticFieldLeak")
    public static TextView statusText;
    /**
     * Both status widgets are static, so other classes can reach them as MainActivity.statusText
     * and MainActivity.statusImage.
     */
    @SuppressLint("StaticFieldLeak")
    public static ImageView statusImage;
    /**
     * Both spinners share spinnerAdapter, so they list the same entries in the same order.
     */
    public Spinner fromSpinner, toSpinner;
    public EditText amountInput;
    public TextView resultText;
    public SearchView searchView;
    public ListView listView;
    public Button convertButton, swapButton, clearButton;

    // Adapters
    public CurrencyAdapter spinnerAdapter, searchAdapter;

    // Tools
    public CurrencyDbHelper dbHelper;
    public InputMethodManager inputMethodManager;
    public BroadcastReceiver networkReceiver;
    public IntentFilter networkFilter;

    // Variables
    public static boolean statusFlag;
    /**
     * These five lists are parallel: index k in each describes the same entry, and a spinner
     * position reads all of them.
     */
    public List<Integer> imageIds = new ArrayList<>();
    public List<String> countryCodes = new ArrayList<>();
    public List<String> currencyCodes = new ArrayList<>();
    public List<String> countryNames = new ArrayList<>();
    public List<String> currencySymbols = new ArrayList<>();
    /**
     * Set by the spinner listeners when the user makes a selection.
     */
    public String fromCode, toCode;
    /**
     * Appended to each conversion request URL in fetchRate.
     */
    public String apiKey = "YOUR_API_KEY";

    // Override
    @Override
    public void onBackPressed() {
        // The imported ad helper gets the back press before the default handling finishes the
        // activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    // Methods
    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialization
        RelativeLayout mainLayout = findViewById(R.id.layout_main);

        // Views are looked up after setContentView, since findViewById searches the layout that
        // has been set.
        fromSpinner = findViewById(R.id.sp_from);
        toSpinner = findViewById(R.id.sp_to);
        amountInput = findViewById(R.id.et_amount);

        resultText = findViewById(R.id.tv_result);
        statusText = findViewById(R.id.tv_status);
        statusImage = findViewById(R.id.iv_status);

        searchView = findViewById(R.id.sv_cur);
        listView = findViewById(R.id.lv_txt);

        convertButton = findViewById(R.id.btn_convert);
        swapButton = findViewById(R.id.btn_swap);
        clearButton = findViewById(R.id.btn_clear);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // For auto hiding the keyboard after selecting currency
        dbHelper = new CurrencyDbHelper(MainActivity.this); // Creating CurrencyDbHelper object

        // Registering broadcast receiver for network connectivity check
        networkReceiver = new MyReceiver();
        // The action string of the connectivity change broadcast that MyReceiver listens for.
        networkFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is registered here and again in onResume, and unregistered in onPause.
        registerReceiver(networkReceiver, networkFilter);

        // Creating the base view data
        // Used Country Codes - 'US', 'BD', 'AU', 'CA', 'IN', 'JP'
        imageIds.add(R.drawable.us);
        // Six built-in flags in a fixed order. The four resource arrays below must follow the same
        // order, so that position k lines up across all five lists.
        imageIds.add(R.drawable.bd);
        imageIds.add(R.drawable.au);
        imageIds.add(R.drawable.ca);
        imageIds.add(R.drawable.in);
        imageIds.add(R.drawable.jp);

        // Each resource array supplies one parallel list for the six built-in entries.
        countryCodes.addAll(Arrays.asList(getResources().getStringArray(R.array.country_id)));
        currencyCodes.addAll(Arrays.asList(getResources().getStringArray(R.array.currency_id)));
        countryNames.addAll(Arrays.asList(getResources().getStringArray(R.array.country_name)));
        currencySymbols.addAll(Arrays.asList(getResources().getStringArray(R.array.currency_symbol)));

        // Retrieving data from tableSaveList if there is any
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Saved rows are read here and appended after the six built-in entries.
        Cursor cursor = database.rawQuery("select * from tableSaveList", null);
        List<String> imgIds = new ArrayList<>();
        List<String> countryIds = new ArrayList<>();
        List<String> currencyIds = new ArrayList<>();
        // This local list shadows the field of the same name, so the code below writes to the
        // field through this.countryNames.
        List<String> countryNames = new ArrayList<>();
        List<String> curSymbol = new ArrayList<>();

        while (cursor.moveToNext()) {

            imgIds.add(cursor.getString(cursor.getColumnIndexOrThrow("IMG_ID")));
            countryIds.add(cursor.getString(cursor.getColumnIndexOrThrow("COUNTRY_ID")));
            currencyIds.add(cursor.getString(cursor.getColumnIndexOrThrow("CURRENCY_ID")));
            countryNames.add(cursor.getString(cursor.getColumnIndexOrThrow("COUNTRY_NAME")));
            curSymbol.add(cursor.getString(cursor.getColumnIndexOrThrow("CURRENCY_SYMBOL")));
        }
        // The cursor is closed before the database is closed.
        cursor.close();

        // Putting all retrieved data into a hashMap
        Map<String, List<String>> map = new HashMap<>();
        map.put("IMG_ID", imgIds);
        map.put("COUNTRY_ID", countryIds);
        map.put("CURRENCY_ID", currencyIds);
        map.put("COUNTRY_NAME", countryNames);
        map.put("CURRENCY_SYMBOL", curSymbol);
        database.close();

        // Adding saved data to spinner lists if there is any
        if (!map.isEmpty()) {
            // IMG_ID is stored as text and parsed back to a drawable resource int; a non-numeric
            // value throws NumberFormatException.
            for(String id : Objects.requireNonNull(map.get("IMG_ID"))) { imageIds.add(Integer.parseInt(id)); }
            countryCodes.addAll(Objects.requireNonNull(map.get("COUNTRY_ID")));
            currencyCodes.addAll(Objects.requireNonNull(map.get("CURRENCY_ID")));
            this.countryNames.addAll(Objects.requireNonNull(map.get("COUNTRY_NAME")));
            currencySymbols.addAll(Objects.requireNonNull(map.get("CURRENCY_SYMBOL")));
        }

        // Setting custom adapter to spinners
        spinnerAdapter = new CurrencyAdapter(this, imageIds, this.countryNames);
        fromSpinner.setAdapter(spinnerAdapter);
        toSpinner.setAdapter(spinnerAdapter);
        // Each listener uses the selected position to index currencyCodes and currencySymbols.
        fromSpinner.setOnItemSelectedListener(new FromSpinnerListener(MainActivity.this));
        toSpinner.setOnItemSelectedListener(new ToSpinnerListener(MainActivity.this));

        // Retrieving data from tableCurrencyList if there is any
        SQLiteDatabase cDatabase = dbHelper.getReadableDatabase();
        // tableCurrencyList supplies the entries for the search list.
        Cursor cCursor = cDatabase.rawQuery("select * from tableCurrencyList", null);
        List<String> cImgIds = new ArrayList<>();
        List<String> cCntryIds = new ArrayList<>();
        List<String> cCurrencyIds = new ArrayList<>();
        List<String> cCntryNames = new ArrayList<>();
        List<String> cCurSymbol = new ArrayList<>();

        while (cCursor.moveToNext()) {
            cImgIds.add(cCursor.getString(cCursor.getColumnIndexOrThrow("IMG_ID")));
            cCntryIds.add(cCursor.getString(cCursor.getColumnIndexOrThrow("COUNTRY_ID")));
            cCurrencyIds.add(cCursor.getString(cCursor.getColumnIndexOrThrow("CURRENCY_ID")));
            cCntryNames.add(cCursor.getString(cCursor.getColumnIndexOrThrow("COUNTRY_NAME")));
            cCurSymbol.add(cCursor.getString(cCursor.getColumnIndexOrThrow("CURRENCY_SYMBOL")));
        }
        cCursor.close();

        // Putting all retrieved data into a hashMap
        Map<String, List<String>> cMap = new HashMap<>();
        cMap.put("IMG_ID", cImgIds);
        cMap.put("COUNTRY_ID", cCntryIds);
        cMap.put("CURRENCY_ID", cCurrencyIds);
        cMap.put("COUNTRY_NAME", cCntryNames);
        cMap.put("CURRENCY_SYMBOL", cCurSymbol);
        cDatabase.close();

        // All five keys were put just above, so these lookups return the lists built from cCursor.
        List<String> cImgID = cMap.get("IMG_ID");
        List<String> cCntryID = cMap.get("COUNTRY_ID");
        List<String> cCurID = cMap.get("CURRENCY_ID");
        List<String> cCntryName = cMap.get("COUNTRY_NAME");
        List<String> cSym = cMap.get("CURRENCY_SYMBOL");

        // Extracting image ids from the currency list
        @SuppressLint("UseSparseArrays") List<Integer> imageIdList = new ArrayList<>();
        Objects.requireNonNull(cImgID);
        // Parsed the same way as the saved rows, so the same NumberFormatException rule applies.
        for(String id : cImgID) { imageIdList.add(Integer.parseInt(id)); }

        // Setting up listView with base data
        searchAdapter = new CurrencyAdapter(this, imageIdList, cCntryName);
        listView.setAdapter(searchAdapter);
        // cCntryName is also the adapter's full list, and the other lists are parallel to it, so
        // the click listener can map a name to its codes, symbol and image.
        listView.setOnItemClickListener(new SearchItemClickListener(MainActivity.this, cCntryName, cCntryID, cCurID, cSym, cImgID));

        // Custom searchView listeners
        searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(MainActivity.this));
        searchView.setOnQueryTextListener(new SearchQueryListener(MainActivity.this));
        convertButton.setOnClickListener(new ConvertClickListener(MainActivity.this));
        swapButton.setOnClickListener(new SwapClickListener(MainActivity.this));
        clearButton.setOnClickListener(new ResetClickListener(MainActivity.this));

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume.
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(networkReceiver, networkFilter);
    }

    public void showConversion(String rate) {

        // An empty or non-numeric amount throws NumberFormatException here.
        double amount = Double.parseDouble(amountInput.getText().toString());
        double rateAmount = Double.parseDouble(rate);
        // For example, an amount of 10 with a rate of "0.85" gives 8.5.
        amount = amount * rateAmount;
        // The pattern "#.##" keeps at most two decimals and drops trailing zeros, so 8.5 prints as
        // "8.5" and 3.14159 as "3.14". The symbol comes from the target spinner's position.
        String result = new DecimalFormat("#.##").format(amount) + " " + currencySymbols.get(toSpinner.getSelectedItemPosition()); // Currency symbol after the rate value
        resultText.setText(result);

    }

    public void convertOffline(String fromCode, String toCode) {
        String offlineRate = dbHelper.getCurrency(fromCode, toCode); // Returns the last conversion rate from DB
        // An empty string from getCurrency means that no rate is stored for this pair.
        if(offlineRate.isEmpty()) {
            resultText.setText(R.string.msg_offline); // Offline message text
            Toast.makeText(this, R.string.txt_net_error, Toast.LENGTH_SHORT).show(); // Check your connection alert
        } else {
            showConversion(offlineRate); // Showing data from DB

        }
    }

    public void fetchRate(final String fromCode, final String toCode) {

        resultText.setText(getString(R.string.msg_wait)); // Please wait getting currency rate message

        // The pair is sent as FROM_TO; for example, USD and JPY give q=USD_JPY.
        String requestURL = GlobalData.apiBaseUrl + "convert?apiKey=" + apiKey + "&q=" + fromCode + "_" + toCode;

        // The response listener receives both codes along with the activity.
        JsonObjectRequest jsonObjectRequest =
            new JsonObjectRequest(Request.Method.GET, requestURL, null,
                new CurrencyResponseListener(MainActivity.this, fromCode, toCode),
                new ErrorListener(MainActivity.this));

        GlobalData globalData;
        // Reads the static instance under the class lock; it is set in the application's onCreate.
        synchronized (GlobalData.class) {
            globalData = GlobalData.instance;
        }
        // The queue is created on the first request and reused after that.
        globalData.addToRequestQueue(jsonObjectRequest, "json_array_req");
    }

    public void hideKeyboard() {
        // With no focused view there is no window token, so there is nothing to hide.
        View currentFocusedView = MainActivity.this.getCurrentFocus();
        if (currentFocusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(
                currentFocusedView.getWindowToken(), 0);
        }
    }

    /**
     * Stores a rate for a pair. If no rate is stored, it inserts a row; if a different rate is
     * stored, it updates that row; if the same rate is stored, it writes nothing.
     */
    public void saveCurrencyPair(String fCode, String tCode, String curr) {
        // Checking if this currency is already saved
        String exOffCurrency = dbHelper.getCurrency(fCode, tCode);

        // If not stored in DB, store it
        if(exOffCurrency.equals("")) {
            // Insert path, taken when getCurrency returned "" for this pair.
            SQLiteDatabase wDb = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("CURRENCY_FROM", fCode);
            values.put("CURRENCY_TO", tCode);
            values.put("CURRENCY", curr);

            // Inserting tuple
            wDb.insert("currencyTable", null, values);
            wDb.close();
        }

        // If stored in DB
        else {
            // Update rate if received rate value for this currency differs from saved rate value
            if(!exOffCurrency.equals(curr)) {
                // Getting id of the saved currency
                String id = "";
                // If several rows match, the loop below keeps the ID of the last one.
                String query =
                    "select ID from currencyTable where CURRENCY_FROM = ? AND CURRENCY_TO = ?";
                Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query,
                        new String[]{String.valueOf(fCode), String.valueOf(tCode)});
                while (cursor.moveToNext()) {
                    id = cursor.getString(cursor.getColumnIndexOrThrow("ID"));
                }
                cursor.close();

                // Updating db
                SQLiteDatabase wDb = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                // The ID is written back unchanged, so only CURRENCY actually takes a new value.
                values.put("ID", id);
                values.put("CURRENCY_FROM", fCode);
                values.put("CURRENCY_TO", tCode);
                values.put("CURRENCY", curr);
                // The row is chosen by the ID found above.
                wDb.update("currencyTable", values, "ID = " + id, null);
                wDb.close();
            }
        }
    }
}
