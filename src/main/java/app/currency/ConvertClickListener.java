/*
 * Handles the convert button. It checks the amount, then either calls fetchRate for a network rate
 * or convertOffline for a stored one, using fromCode, toCode and the static statusFlag held on
 * MainActivity, and it hides the keyboard on every branch.
 */
package app.currency;

import android.view.View;

import com.privifen.currencylive.MainActivity;

import java.util.Calendar;

public final class ConvertClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ConvertClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity self = this.activity;

        // With an empty amount, only the field error is shown and no conversion runs, but the
        // keyboard is still hidden below.
        if (self.amountInput.getText().toString().isEmpty()) {
            self.amountInput.setError("Amount Required");
            self.amountInput.requestFocus();
        }
        else if (self.fromCode.equals(self.toCode)) {
            // Identical codes need no lookup, so the rate is shown as "1".
            self.showConversion("1");
        }
        else if (MainActivity.statusFlag) {
            Calendar c = Calendar.getInstance();
            // On even minutes, e.g. 14:06, a fresh rate is fetched. On odd minutes, e.g. 14:07, a
            // stored rate is reused, and a fetch happens only if getCurrency returns "".
            if (c.get(Calendar.MINUTE) % 2 == 0) {
                self.fetchRate(self.fromCode, self.toCode);
            } else {
                String storedCurr = self.dbHelper.getCurrency(self.fromCode, self.toCode);
                if (storedCurr.equals("")) {
                    self.fetchRate(self.fromCode, self.toCode);
                } else {
                    self.convertOffline(self.fromCode, self.toCode);
                }
            }
        }
        else {
            self.convertOffline(self.fromCode, self.toCode);
        }

        self.hideKeyboard();
    }

}
