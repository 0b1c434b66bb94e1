/*
 * Turns pull gestures on the users list into page loads on FavDetailUserActivity.
 */
package com.bririrex.app.ui.activity;

import android.widget.ListView;

import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;

class FavUserRefreshListener implements OnRefreshListener<ListView> {
    final FavDetailUserActivity activity;

    FavUserRefreshListener(FavDetailUserActivity ac) {
        activity = ac;
    }

    /**
     * Reloads page 1 but leaves activity.page unchanged, so a later pull-up continues from the
     * last page number reached.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadData(1);
    }

    /**
     * The counter is increased before loading, so starting from page 1 the first pull-up asks for
     * page 2.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.page++;
        activity.loadData(activity.page);
    }
}
