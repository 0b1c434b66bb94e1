package com.bririrex.app.ui.activity;

import android.widget.ListView;

import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;

class OrderListRefreshListener implements com.bririrex.app.ui.widget.pulltorefresh.t<ListView> {
    final OrderListActivity activity;

    OrderListRefreshListener(OrderListActivity activity) {
        this.activity = activity;
    }

    /**
     * Only b does any work: it asks the activity to load the next page. a is left empty.
     */
    @Override
    public void a(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void b(PullToRefreshBase<ListView> refreshView) {
        activity.loadMore();
    }
}
