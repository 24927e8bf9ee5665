/*
 * Supplies address suggestions to a list view. Its filter sends the typed text to
 * AutoCompleteRequest.autocomplete on the filter's worker thread, then stores the returned list in
 * resultList and notifies observers on the UI thread. getCount, getItem and getView read
 * resultList rather than the ArrayAdapter's own list, which is never filled.
 */
package com.solbemex.fleetpro.common.tasks.autocomplete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.solbemex.fleetpro.common.R;

import java.util.ArrayList;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    private ArrayList<String> resultList;

    /**
     * The resource id goes only to the superclass; rows are built from R.layout.address_item in
     * getView.
     */
    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public int getCount() {
        // resultList is null until the first filter result arrives, and again after a failed
        // request, so the count falls back to zero.
        return resultList == null ? 0 : resultList.size();
    }

    @Override
    public String getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        // A recycled row is reused and only its text is replaced, which saves an inflate per row.
        if (convertView == null) {
            view = View.inflate(getContext(), R.layout.address_item, null);
        } else {
            view = convertView;
        }

        TextView string = (TextView) view.findViewById(R.id.address_item);
        string.setText(getItem(position));
        return view;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint yields results with count zero and no values, and no network
                // call is made.
                if (constraint != null) {
                    ArrayList<String> list = AutoCompleteRequest.autocomplete(constraint.toString());
                    filterResults.values = list;
                    filterResults.count = list == null ? 0 : list.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is swapped here, on the UI thread that reads getCount and getItem.
                if (constraint != null && results != null) {
                    resultList = (ArrayList<String>) results.values;
                }
                // A count of zero, which includes a failed request, invalidates the data set
                // instead of reporting a change.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }};
        return filter;
    }
}
