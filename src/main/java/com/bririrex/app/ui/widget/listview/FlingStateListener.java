package com.bririrex.app.ui.widget.listview;

import android.widget.AbsListView;

/**
 * Tells the content adapter of a ContentListView's header list when a fling starts and stops.
 */
class FlingStateListener implements AbsListView.OnScrollListener {
    final ContentListView listView;

    FlingStateListener(ContentListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ScrollAwareAdapter adapter = listView.getHeadListView().contentAdapter;
        if (adapter != null) {
            adapter.setFlinging(scrollState == SCROLL_STATE_FLING);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
