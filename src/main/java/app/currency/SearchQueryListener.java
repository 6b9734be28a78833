/*
 * Filters the search list on each keystroke by running a new CurrencyFilter over the activity's
 * searchAdapter.
 */
package app.currency;

import android.widget.SearchView;

import com.privifen.currencylive.MainActivity;

public class SearchQueryListener implements SearchView.OnQueryTextListener {

    public final MainActivity activity;

    public SearchQueryListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onQueryTextSubmit(String txt) {
        // Returning false leaves a submitted query to the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String txt) {
        CurrencyAdapter.CurrencyFilter currencyFilter = new CurrencyAdapter.CurrencyFilter(activity.searchAdapter);
        currencyFilter.filter(txt);
        return true;
    }
}
