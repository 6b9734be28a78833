package app.currency;

import android.view.View;
import android.widget.AdapterView;

import com.privifen.currencylive.MainActivity;

public class FromSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final MainActivity activity;

    public FromSpinnerListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Position i indexes currencyCodes and currencySymbols directly, so both lists must stay
        // in the adapter's name order.
        activity.fromCode = activity.currencyCodes.get(i); // From currency code
        activity.amountInput.setHint(activity.currencySymbols.get(i)); // Displaying currency symbol in amount editText
        activity.resultText.setText(null); // Clearing any previous results text
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {} // Empty method

}
