/*
 * Handles a failed rate request on the main screen by putting the error string in resultText,
 * without reading the VolleyError.
 */
package app.currency;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.privifen.currencylive.MainActivity;
import com.privifen.currencylive.R;

public final class ErrorListener implements Response.ErrorListener {
    public final MainActivity activity;

    public ErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.activity.resultText.setText(R.string.txt_error);
    }
}
