package com.bririrex.app.ui.widget.LinearLayoutForListView;

import android.view.View;

/**
 * A click on a row of a LinearLayoutForListView, passed on with the row's item and index.
 */
class ItemClickWrapper implements View.OnClickListener {
    final LinearLayoutForListView layout;
    final Object item;
    final int position;

    ItemClickWrapper(LinearLayoutForListView layout, Object item, int position) {
        this.layout = layout;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (layout.itemClickListener != null) {
            layout.itemClickListener.onItemClick(v, item, position);
        }
    }
}
