/*
 * Routes the collection grid's pull-to-refresh callbacks back to CollectionFragment.
 */
package com.bririrex.app.ui.fragment;

import android.widget.GridView;

import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;

class CollectionRefreshListener implements OnRefreshListener<GridView> {
    final CollectionFragment fragment;

    CollectionRefreshListener(CollectionFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Does nothing, so a pull-down gesture starts no load. Only pull-up reaches loadCollections.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {

    }

    /**
     * Pull-up hands the work to the fragment's loadCollections.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
        fragment.loadCollections();
    }
}
