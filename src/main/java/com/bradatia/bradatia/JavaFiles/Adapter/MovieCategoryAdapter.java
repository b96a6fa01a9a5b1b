/*
 * Lists movie categories by name. getView lets ArrayAdapter inflate or reuse the row, then
 * replaces its text with the item's category name instead of the item's toString.
 */
package com.bradatia.bradatia.JavaFiles.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradatia.bradatia.JavaFiles.GetterSetter.ItemChannelCategorywithChannels;

import java.util.ArrayList;

/**
 * Shows each movie category's name in the row layout, a single TextView.
 */
public class MovieCategoryAdapter extends ArrayAdapter<ItemChannelCategorywithChannels> {

    public MovieCategoryAdapter(Context context, int resource,
                                ArrayList<ItemChannelCategorywithChannels> pcategorylist) {
        super(context, resource, pcategorylist);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter, given only a layout, needs the row's root to be a TextView, so this cast
        // holds for the layout passed as resource.
        TextView v = (TextView) super.getView(position, convertView, parent);
        v.setText(getItem(position).getCatname());
        return v;
    }
}
