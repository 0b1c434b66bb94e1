package com.bririrex.app.ui.widget.pulltorefresh;

import android.widget.AbsListView;

/**
 * Told which end was pulled: the start (down, reload) or the end (up, next page).
 */
public interface OnRefreshListener<V extends AbsListView> {

    void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

    void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
}
