/*
 * Handles a pick in the target spinner: it stores the code at that position as toCode, clears the
 * old result and hides the keyboard.
 */
package app.currency;

import android.view.View;
import android.widget.AdapterView;

import com.privifen.currencylive.MainActivity;

public class ToSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final MainActivity activity;

    public ToSpinnerListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Position i indexes currencyCodes directly, because the spinner and these lists share one
        // order.
        activity.toCode = activity.currencyCodes.get(i); // To currency code
        activity.resultText.setText(null); // Clearing any previous results text
        activity.hideKeyboard(); // Hiding keyboard
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {} // Empty method
}
