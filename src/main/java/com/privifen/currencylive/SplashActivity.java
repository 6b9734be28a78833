/*
 * Launch screen. onStart checks tableCurrencyList: if it has rows, the app goes straight to
 * MainActivity. If it is empty, onStart clears all three tables and requests the country list
 * through the shared request queue, passing this activity to its listeners. startSplashAnimation
 * plays the logo and text animations, then a background thread waits about three seconds and opens
 * MainActivity. The pending lists are public fields that this class never touches.
 */
package com.privifen.currencylive;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.currency.CurrencyDbHelper;
import app.currency.SplashErrorListener;
import app.currency.SplashResponseListener;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

    // Widgets
    public ProgressBar progressBar;
    public ImageView logoImage;
    public TextView developerText, requestText;
    public RelativeLayout layout;

    // Tools
    public CurrencyDbHelper dbHelper;
    public Thread animationThread;
    public Animation scaleAnimation, translateAnimation;

    // Variables
    public List<String> pendingImageNames = new ArrayList<>();
    public List<String> pendingCurrencyIds = new ArrayList<>();
    public List<String> pendingCountryIds = new ArrayList<>();
    public List<String> pendingCountryNames = new ArrayList<>();
    public List<String> pendingCurrencySymbols = new ArrayList<>();

    // Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the ad helper's own splash before the layout is shown.
        StartAppAd.disableSplash();
        setContentView(R.layout.activity_splash);

        progressBar = findViewById(R.id.pBar);
        logoImage = findViewById(R.id.iv_logo);
        developerText = findViewById(R.id.tv_developer);
        requestText = findViewById(R.id.tv_request);
        layout = findViewById(R.id.layout_relative);

        // Created here so that onStart can query the database.
        dbHelper = new CurrencyDbHelper(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // If there is already previous data saved in DB, start the main activity, go to Main Activity
        SQLiteDatabase readDb = dbHelper.getReadableDatabase();
        Cursor cursor = readDb.rawQuery("select * from tableCurrencyList", null);
        // Any row in tableCurrencyList means the list was fetched before, so the request is
        // skipped.
        if(cursor.getCount() > 0) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            // No transition animation, and a request to clear the existing task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // Finishing removes the splash screen, so back does not return to it.
            finish();
        }

        // If there is no previous data, make request to get major currency list
        else {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // An empty currency list leads to clearing every table, so stored rates and saved rows
            // do not outlive a fresh list.
            database.execSQL("delete from currencyTable");
            database.execSQL("delete from tableSaveList");
            database.execSQL("delete from tableCurrencyList");
            database.close();

            // Requests the country list from the same API base used for conversions.
            String requestURL = GlobalData.apiBaseUrl + "countries?apiKey=YOUR_API_KEY";

            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.GET, requestURL, null,
                            new SplashResponseListener(SplashActivity.this),
                                    new SplashErrorListener(SplashActivity.this)
                    );

            GlobalData globalData;
            synchronized (GlobalData.class) {
                globalData = GlobalData.instance;
            }
            // Added to the request queue owned by GlobalData.
            globalData.addToRequestQueue(jsonObjectRequest, "tag_json_arry");
        }
        // The cursor is closed on both branches once the check is done.
        cursor.close();
    }

    public void startSplashAnimation() {

        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
        translateAnimation = AnimationUtils.loadAnimation(this, R.anim.translate);

        // Resetting lets the animations play again from the start if this method is called more
        // than once.
        scaleAnimation.reset();
        translateAnimation.reset();

        // Clears any animation still attached to the root layout before the new ones start.
        layout.clearAnimation();

        logoImage.setVisibility(View.VISIBLE);
        logoImage.startAnimation(scaleAnimation);

        developerText.setVisibility(View.VISIBLE);
        developerText.startAnimation(translateAnimation);

        animationThread = new Thread() {
            // Waiting for the animation to finish
            @Override
            public void run() {
                super.run();
                int i = 0;
                // Thirty sleeps of 100 ms make about 3000 ms. An interruption is only logged and
                // the count still rises, so the loop always runs thirty steps.
                while (i < 3000) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i = i + 100;
                }

                // After loop break, i.e. animation, go to Main Activity
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        };
        animationThread.start();
    }
}
