/*
 * Hooks the journey list's pull-to-refresh gestures to MyJourneyFragment, reacting only to
 * pull-up.
 */
package com.bririrex.app.ui.fragment;

import android.widget.ListView;

import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * Pull-down does nothing. Pull-up only calls checkLoginAndReload and loads no items.
 */
class JourneyRefreshListener implements OnRefreshListener<ListView> {
    /**
     * Receives the pull-up call; the listener keeps no other state.
     */
    final MyJourneyFragment fragment;

    JourneyRefreshListener(MyJourneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Any login check, loading or ending of the refresh indicator happens inside this fragment
        // method.
        fragment.checkLoginAndReload();
    }
}
