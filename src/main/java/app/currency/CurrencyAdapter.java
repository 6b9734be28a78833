/*
 * Provides the rows for the currency spinners and the searchable list, where each row shows a flag
 * image and a name. The adapter keeps two name lists: the full list, which is never changed here,
 * and the visible list, which is what the view shows. CurrencyFilter builds the subset of names
 * that start with the query and, when it publishes, swaps that subset in as the visible list and
 * asks the view to redraw. getView finds each visible name in the full list, so the flag stays
 * correct after filtering.
 */
package app.currency;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.privifen.currencylive.R;

import java.util.ArrayList;
import java.util.List;

// Adapter to bind data to spinner and custom listview
public class CurrencyAdapter extends BaseAdapter implements Filterable {

    /**
     * Created once from the constructor's context and reused for every row.
     */
    public LayoutInflater inflater;
    /**
     * Parallel to allNames by index, so the image for allNames.get(k) is imageIds.get(k).
     */
    public List<Integer> imageIds;
    /**
     * visibleNames starts as the same list object as allNames; publishResults later replaces it
     * with a new list, while allNames keeps every entry.
     */
    public List<String> allNames, visibleNames;

    // Constructor
    public CurrencyAdapter(Context cnt, List<Integer> imgIds, List<String> countries) {
        imageIds = imgIds;
        allNames = countries;
        visibleNames = countries;
        inflater = LayoutInflater.from(cnt);
    }

    // Overrides
    @Override
    public int getCount() { return visibleNames.size(); }

    /**
     * Each call returns a new filter bound to this adapter.
     */
    @Override
    public Filter getFilter() { return new CurrencyFilter(this); }

    /**
     * Positions count within visibleNames, so after filtering, position 0 is the first matching
     * name.
     */
    @Override
    public Object getItem(int i) { return visibleNames.get(i); }

    @Override
    public long getItemId(int i) { return 0; }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int i, View view, ViewGroup vg) {

        // A new row is inflated on every call, and the passed-in view is not used.
        view = inflater.inflate(R.layout.spinner_custom_layout,null);
        ImageView imageView = view.findViewById(R.id.imageView);
        TextView textView = view.findViewById(R.id.textView);
        // After filtering, a visible position no longer matches a full-list position. For example,
        // with allNames [A, B, C] filtered to [C], i = 0 gives index 2, so imageIds.get(2) is
        // shown. If a name appears twice, the first occurrence's image is used.
        int index = allNames.indexOf(visibleNames.get(i));
        imageView.setImageResource(imageIds.get(index));
        textView.setText(visibleNames.get(i));

        return view;
    }

    // Filter class to filter names and update the adapter data set
    public static class CurrencyFilter extends Filter {
        /**
         * The adapter whose full list is read and whose visible list is replaced.
         */
        public final CurrencyAdapter adapter;

        public CurrencyFilter(CurrencyAdapter adp) {
            super();
            this.adapter = adp;
        }

        // Keeps the names that start with the query, ignoring case
        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            List<String> newNames = new ArrayList<>();
            // Both the query and each name are lowercased, so matching ignores case; an empty
            // query matches every name, which restores the full list.
            String searchQuery = charSequence.toString().toLowerCase();

            for(int i = 0; i < adapter.allNames.size(); i++) {
                String t = adapter.allNames.get(i).toLowerCase();
                if (t.startsWith(searchQuery)) {
                    newNames.add(adapter.allNames.get(i));
                }
            }

            // Setting the count and the values together gives publishResults the new list in
            // filterResults.values.
            filterResults.count = newNames.size();
            filterResults.values = newNames;
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replacing the list makes getCount, getItem and getView work on the filtered names.
            adapter.visibleNames = (List<String>) filterResults.values;
            // Without this notification, the view would keep drawing the old rows.
            adapter.notifyDataSetChanged();
        }
    }
}
