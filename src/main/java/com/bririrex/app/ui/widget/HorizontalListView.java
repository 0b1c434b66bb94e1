/*
 * ListView that accepts only HorizontalBaseAdapter adapters, so every row arrives rotated by that
 * adapter's getView. Any other adapter throws IllegalArgumentException, and so does null, because
 * instanceof is false for null.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

class HorizontalListView extends ListView {

    public HorizontalListView(Context context) {
        super(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof HorizontalBaseAdapter) {
            super.setAdapter(adapter);
        } else {
            throw new IllegalArgumentException("adapter must be instance of VHorizontalListView.Adapter");
        }
    }
}
