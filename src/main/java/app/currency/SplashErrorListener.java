/*
 * Reports a failed request on the splash screen with a long toast of the error string.
 * SplashResponseListener also calls it directly with a ParseError when the response JSON can't be
 * read.
 */
package app.currency;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.privifen.currencylive.R;
import com.privifen.currencylive.SplashActivity;

public final class SplashErrorListener implements Response.ErrorListener {

    public final SplashActivity activity;

    public SplashErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        SplashActivity activity = this.activity;
        // The error passed in is not read, so every failure shows this same text.
        final int errorTextId = R.string.txt_error;
        Toast t = Toast.makeText(activity, errorTextId, Toast.LENGTH_LONG);
        t.show();
    }

}
