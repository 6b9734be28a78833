/*
 * Shows the activity's listView while the watched view has focus, and sets it to GONE when focus
 * leaves so the list takes no layout space then.
 */
package app.currency;

import android.view.View;

import com.privifen.currencylive.MainActivity;

public final class SearchFocusListener implements View.OnFocusChangeListener {

    public final MainActivity activity;

    public SearchFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        MainActivity self = this.activity;
        if (hasFocus) {
            self.listView.setVisibility(View.VISIBLE);
        } else {
            self.listView.setVisibility(View.GONE);
        }
    }

}
