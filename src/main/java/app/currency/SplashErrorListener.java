package app.currency;

import android.widget.Toast;

import app.http.Reply;
import app.http.RequestError;

import com.privifen.currencylive.R;
import com.privifen.currencylive.SplashActivity;

public final class SplashErrorListener implements Reply.FailureListener {

    public final SplashActivity activity;

    public SplashErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the error text in a long toast. The request text and the progress bar keep their
     * current visibility.
     */
    @Override
    public final void onErrorResponse(RequestError error) {
        SplashActivity activity = this.activity;
        final int errorTextId = R.string.txt_error;
        Toast t = Toast.makeText(activity, errorTextId, Toast.LENGTH_LONG);
        t.show();
    }

}
