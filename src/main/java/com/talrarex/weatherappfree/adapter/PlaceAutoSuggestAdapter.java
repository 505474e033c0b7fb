/*
 * Supplies place-name suggestions to an autocomplete text view. The filter passes the typed text
 * to placeApi.autocomplete, and the returned list replaces results. getCount and getItem read
 * results rather than the ArrayAdapter's own storage, so items added through ArrayAdapter methods
 * are not shown.
 */
package com.talrarex.weatherappfree.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

public class PlaceAutoSuggestAdapter extends ArrayAdapter implements Filterable {
    private Context context;
    private int resource;
    PlaceApi placeApi = new PlaceApi();
    /**
     * Starts empty, so the dropdown has no rows until the first filtering pass publishes a list.
     */
    ArrayList<String> results = new ArrayList<>();

    public PlaceAutoSuggestAdapter(Context context, int resId) {
        super(context, resId);
        this.context = context;
        this.resource = resId;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public String getItem(int i) {
        return results.get(i);
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                // A null constraint skips the lookup, leaving values null and count 0, so
                // publishResults keeps the old list but invalidates the view.
                if (constraint != null) {
                    // Filter runs performFiltering on a worker thread, so the blocking
                    // autocomplete call belongs here; results is replaced in publishResults, on
                    // the UI thread.
                    ArrayList<String> suggestions = placeApi.autocomplete(constraint.toString());
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (filterResults != null && filterResults.values != null) {
                    results = (ArrayList<String>) filterResults.values;
                }
                // A zero count calls notifyDataSetInvalidated instead of notifyDataSetChanged; an
                // empty suggestion list has still replaced results by this point.
                if (filterResults != null && filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }
}
