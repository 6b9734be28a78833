package com.privifen.currencylive;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class GlobalData extends Application {

    // Variables
    public static final String TAG = GlobalData.class.getSimpleName();
    public RequestQueue requestQueue;
    public static GlobalData instance;
    // Base address of the online rates API, read by both requests
    public static String apiBaseUrl = "https://free.currconv.com/api/v7/";

    // Override
    @Override
    public void onCreate() {
        super.onCreate();
        // This is set once when the application is created. The activities read it to reach the
        // shared queue.
        instance = this;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        TextUtils.isEmpty(tag);

        // Building and starting the request queue on first use
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        // Adding the request to the queue
        requestQueue.add(req);
    }
}
