package com.bririrex.app.ui.widget.LinearLayoutForListView;

import android.view.View;

/**
 * The item passed is the one the adapter returned for the same index when the rows were built.
 */
public interface OnItemClickListener {
    /**
     * <p>Notification of an item click. The listener will receive both the item that was tapped and its adapter position.
     *
     * @param v The view of the clicked item.
     * @param item The Item that was clicked.
     * @param position The adapter position of the item.
     */
    void onItemClick(View v, Object item, int position);
}
