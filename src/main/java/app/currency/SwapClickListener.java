/*
 * Swap button handler: it exchanges the two spinner selections and the fromCode and toCode fields
 * on MainActivity, then hides the keyboard.
 */
package app.currency;

import android.view.View;

import com.privifen.currencylive.MainActivity;

public final class SwapClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public SwapClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        MainActivity self = this.activity;

        // Both positions are read before either setSelection call, since after the first call
        // fromSpinner would already report toPos.
        int fromPos = self.fromSpinner.getSelectedItemPosition();
        int toPos = self.toSpinner.getSelectedItemPosition();

        self.fromSpinner.setSelection(toPos);
        self.toSpinner.setSelection(fromPos);

        // The codes are swapped on their own fields, independent of the spinner calls above.
        String swapCode = self.fromCode;
        self.fromCode = self.toCode;
        self.toCode = swapCode;
        self.hideKeyboard();

    }

}
