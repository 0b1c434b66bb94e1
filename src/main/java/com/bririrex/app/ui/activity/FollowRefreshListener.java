/*
 * Lets pull-up on the follow list load the next page, while pull-down does nothing.
 */
package com.bririrex.app.ui.activity;

import android.widget.ListView;

import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;

class FollowRefreshListener implements OnRefreshListener<ListView> {
    final UserFollowActivity activity;

    FollowRefreshListener(UserFollowActivity attentionhomepageactivity) {
        activity = attentionhomepageactivity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pulltorefreshbase) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pulltorefreshbase) {
        // false asks for an append rather than a refresh, so the loaded rows are kept.
        activity.loadAttentions(false);
    }
}
