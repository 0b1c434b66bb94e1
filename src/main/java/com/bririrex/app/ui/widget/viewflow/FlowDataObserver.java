/*
 * Sends every change or invalidation of the wrapped adapter's data on to the pager adapter, which
 * then rebuilds all pages because its getItemPosition returns POSITION_NONE.
 */
package com.bririrex.app.ui.widget.viewflow;

import android.database.DataSetObserver;

/**
 * Rebuilds a ViewFlow's pages when its adapter's data changes.
 */
class FlowDataObserver extends DataSetObserver {
    final FlowPagerAdapter pagerAdapter;

    FlowDataObserver(FlowPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void onChanged() {
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        pagerAdapter.notifyDataSetChanged();
    }
}
