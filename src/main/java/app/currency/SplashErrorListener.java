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

    /**
     * Shows the error text in a long toast. The request text and the progress bar keep their
     * current visibility.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
        Toast.makeText(activity, R.string.txt_error, Toast.LENGTH_LONG).show();
    }

}
