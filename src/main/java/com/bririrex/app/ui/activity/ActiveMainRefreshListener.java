/*
 * Forwards pull-to-refresh gestures on a ListView to the owning ActiveMainActivity: pulling down
 * calls loadEvents(true) and pulling up calls loadEvents(false), and loadEvents decides what the
 * flag means.
 */
package com.bririrex.app.ui.activity;

import android.widget.ListView;

import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;

class ActiveMainRefreshListener implements OnRefreshListener<ListView> {
    final ActiveMainActivity activity;

    ActiveMainRefreshListener(final ActiveMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadEvents(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadEvents(false);
    }
}
