package app.currency;

import app.http.Reply;
import app.http.RequestError;

import com.privifen.currencylive.MainActivity;
import com.privifen.currencylive.R;

public final class ErrorListener implements Reply.FailureListener {
    public final MainActivity activity;

    public ErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Any request failure replaces the result text with the error string. The error itself is not
     * shown.
     */
    @Override
    public final void onErrorResponse(RequestError error) {
        this.activity.resultText.setText(R.string.txt_error);
    }
}
