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

    public final List<String> countryNames;
    public final List<String> countryIds;
    public final List<String> currencyIds;
    public final List<String> currencySymbols;
    public final List<String> imageIds;

    public SearchItemClickListener(
            MainActivity activity,
            List<String> countryNames, List<String> countryIds, List<String> currencyIds,
            List<String> currencySymbols, List<String> imageIds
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

        // Position i indexes the search adapter's visibleNames. A name already in
        // self.countryNames only moves the spinner to it, and nothing is saved.
        if (self.countryNames.contains(self.searchAdapter.visibleNames.get(i))) {
            if (!self.searchView.isIconified()) {
                self.searchView.setIconified(true);
                self.searchView.setQuery("", false);
                self.searchView.onActionViewCollapsed();
            }
            self.fromSpinner.setSelection(
                    self.countryNames.indexOf(
                            self.searchAdapter.visibleNames.get(i)
                    )
            );
            return;
        }

        // The visible name must appear in the constructor's countryNames. indexOf gives -1
        // otherwise, and the get calls below throw.
        int index = countryNames.indexOf(self.searchAdapter.visibleNames.get(i));
        // The activity's parallel lists must stay in step, so each gets one element at the same
        // position.
        self.countryCodes.add(countryIds.get(index));
        self.currencyCodes.add(currencyIds.get(index));
        self.currencySymbols.add(currencySymbols.get(index));
        // imageIds holds integer resource IDs as strings. parseInt throws on anything else.
        self.spinnerAdapter.imageIds.add(Integer.parseInt(imageIds.get(index)));
        self.spinnerAdapter.allNames.add(countryNames.get(index));
        self.spinnerAdapter.notifyDataSetChanged();

        SQLiteOpenHelper helper = self.dbHelper;
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("IMG_ID", imageIds.get(index));
        values.put("COUNTRY_ID", countryIds.get(index));
        values.put("CURRENCY_ID", currencyIds.get(index));
        values.put("COUNTRY_NAME", countryNames.get(index));
        values.put("CURRENCY_SYMBOL", currencySymbols.get(index));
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
