package com.bririrex.app.ui.widget.pulltorefresh;

import android.view.View;

/**
 * Told that a pull at either end started a refresh.
 */
public interface OnRefreshListener2<V extends View> {

    void onRefresh(PullToRefreshBase<V> refreshView);
}
