package com.bririrex.app.ui.widget.gridview.StickyGrid;

import android.database.DataSetObserver;

/**
 * Passes the sectioned adapter's changes on to the grid, with the cells worked out again.
 */
class WrappedDataObserver extends DataSetObserver {
    final StickyGridHeadersAdapterWrapper wrapper;

    WrappedDataObserver(StickyGridHeadersAdapterWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onChanged() {
        wrapper.buildSlots();
        wrapper.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        wrapper.buildSlots();
        wrapper.notifyDataSetInvalidated();
    }
}
