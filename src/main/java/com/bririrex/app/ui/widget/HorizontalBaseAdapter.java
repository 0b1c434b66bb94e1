/*
 * Adapter base for HorizontalListView. Subclasses supply item views, getView rotates each one by
 * 90 degrees, and item ids equal positions.
 */
package com.bririrex.app.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class HorizontalBaseAdapter extends BaseAdapter {

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract View getItemView(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getItemView(position, convertView);
        // setRotation sets an absolute angle, so a reused convertView stays at 90 and does not
        // accumulate rotation.
        view.setRotation(90);
        return view;
    }
}
