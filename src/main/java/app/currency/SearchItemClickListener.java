/*
 * Reacts to a tap in the search list by comparing the tapped visible name with the activity's
 * countryNames. A name already there only collapses the search view and selects that name in the
 * from spinner. An unknown name is looked up in the five parallel lists given to the constructor.
 * It is appended to the activity's code and symbol lists and to the spinner adapter, saved as one
 * row of tableSaveList, and then selected. The listener reads and writes the activity's public
 * fields directly, so those fields must be set before the first tap.
 */
package app.currency;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.AdapterView;

import com.privifen.currencylive.MainActivity;

import java.util.List;

/**
 * Handles a tap on a search result. It either selects a currency already present or appends a new
 * one and stores it.
 */
public final class SearchItemClickListener implements AdapterView.OnItemClickListener {

    public final MainActivity activity;

    /**
     * Parallel lists: one index gives one country's name, id, currency id, symbol and image id,
     * all held as strings.
     */
    public final List countryNames;
    public final List countryIds;
    public final List currencyIds;
    public final List currencySymbols;
    public final List imageIds;

    public SearchItemClickListener(
            MainActivity activity,
            List countryNames, List countryIds, List currencyIds, List currencySymbols, List imageIds
    ) {
        this.activity = activity;
        this.countryNames = countryNames;
        this.countryIds = countryIds;
        this.currencyIds = currencyIds;
        this.currencySymbols = currencySymbols;
        this.imageIds = imageIds;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        MainActivity self = this.activity;
        // These local lists are the ones given to the constructor, not the activity's fields of
        // the same names.
        List countryNames = this.countryNames;
        List countryIds = this.countryIds;
        List currencyIds = this.currencyIds;
        List currencySymbols = this.currencySymbols;
        List imageIds = this.imageIds;

        // Position i indexes the search adapter's visibleNames. A name already in
        // self.countryNames only moves the spinner to it, and nothing is saved.
        if (self.countryNames.contains(self.searchAdapter.visibleNames.get(i))) {
            if (!self.searchView.isIconified()) {
                self.searchView.setIconified(true);
                // Passing false as the submit flag clears the text without submitting a query.
                self.searchView.setQuery("", false);
                self.searchView.onActionViewCollapsed();
            }
            self.fromSpinner.setSelection(
                    self.countryNames.indexOf(
                            (String) self.searchAdapter.visibleNames.get(i)
                    )
            );
            return;
        }

        // The visible name must appear in the constructor's countryNames. indexOf gives -1
        // otherwise, and the get calls below throw.
        int index = countryNames.indexOf(self.searchAdapter.visibleNames.get(i));
        // The activity's parallel lists must stay in step, so each gets one element at the same
        // position.
        self.countryCodes.add((String) countryIds.get(index));
        self.currencyCodes.add((String) currencyIds.get(index));
        self.currencySymbols.add((String) currencySymbols.get(index));
        // imageIds holds integer resource IDs as strings. parseInt throws on anything else.
        self.spinnerAdapter.imageIds.add(Integer.parseInt((String) imageIds.get(index)));
        self.spinnerAdapter.allNames.add((String) countryNames.get(index));
        // The spinner is notified only after both adapter lists have grown, so it never sees
        // imageIds and allNames of different lengths.
        self.spinnerAdapter.notifyDataSetChanged();

        // A writable handle is opened for each added currency and closed right after the single
        // insert.
        SQLiteOpenHelper helper = self.dbHelper;
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("IMG_ID", (String) imageIds.get(index));
        values.put("COUNTRY_ID", (String) countryIds.get(index));
        values.put("CURRENCY_ID", (String) currencyIds.get(index));
        values.put("COUNTRY_NAME", (String) countryNames.get(index));
        values.put("CURRENCY_SYMBOL", (String) currencySymbols.get(index));
        // The column names must match the tableSaveList columns created in CurrencyDbHelper.
        writableDatabase.insert("tableSaveList", null, values);
        writableDatabase.close();
        self.listView.setVisibility(View.GONE);

        if (!self.searchView.isIconified()) {
            self.searchView.setIconified(true);
            self.searchView.setQuery("", false);
            self.searchView.onActionViewCollapsed();
        }
        // Selects the last index of self.countryNames in the from spinner.
        self.fromSpinner.setSelection(self.countryNames.size() - 1);
    }

}
