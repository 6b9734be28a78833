/*
 * Reset button handler: it clears the amount field and the result text, then hides the keyboard,
 * leaving fromCode, toCode and both spinner selections unchanged.
 */
package app.currency;

import android.view.View;
import android.widget.EditText;

import com.privifen.currencylive.MainActivity;

public final class ResetClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ResetClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        final EditText inputField = activity.amountInput;
        inputField.setText("");
        activity.resultText.setText("");
        activity.hideKeyboard();
    }

}
