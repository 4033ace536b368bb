/*
 * Feeds a fixed array of Spin objects to a spinner, showing each entry by its name in black, both
 * in the closed view and in the drop-down list. Count, item and id all read the array given to the
 * constructor, and an entry's id is simply its position.
 */
package com.rennotia.blaisys.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class SpinAdapter extends ArrayAdapter<Spin> {

    private Context context;
    private Spin[] values;

    public SpinAdapter(Context context, int textViewResourceId, Spin[] values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    public int getCount(){
        return values.length;
    }

    public Spin getItem(int position){
        return values[position];
    }

    public long getItemId(int position){
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates the layout passed as textViewResourceId. The cast needs that
        // layout to be a TextView, and its text is then replaced with getName.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setText(values[position].getName());

        return label;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        // Same treatment as getView for the open list, so the selected view and the choices look
        // alike.
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setText(values[position].getName());

        return label;
    }
}
