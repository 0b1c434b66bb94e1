package com.bririrex.app.ui.widget.pulltorefresh;

import android.widget.AbsListView;

/**
 * Told that a pull at either end started a refresh.
 */
public interface OnRefreshListener2<V extends AbsListView> {

    void onRefresh(PullToRefreshBase<V> refreshView);
}
