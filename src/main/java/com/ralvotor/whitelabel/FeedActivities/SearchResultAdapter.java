/*
 * Shows a list of strings, one per row, each inflated from the search_result layout with its text
 * in a single TextView.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvotor.whitelabel.dainikprabhat.R;

import java.util.ArrayList;

public class SearchResultAdapter extends ArrayAdapter<String> {

    /**
     * The same list given to the superclass; getCount reads its size, so changes to it show on the
     * next refresh.
     */
    private ArrayList<String> items;

    private final LayoutInflater inflater;


    public SearchResultAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {

        super(context, textViewResourceId, objects);

        this.items = objects;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {

        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        // Recycled rows are reused. Inflating with a null parent means the row root's layout
        // parameters are not applied.
        if (convertView == null) {
            v = inflater.inflate(R.layout.search_result, null);
        } else {
            v = convertView;

        }


        TextView searchResult = v.findViewById(R.id.searchResultItem);
        searchResult.setText(items.get(position));
        // The tag holds the row's string, so a clicked view can give back its text.
        v.setTag(items.get(position));
        return v;
    }
}
