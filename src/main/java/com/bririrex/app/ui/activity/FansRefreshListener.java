/*
 * Pull-to-refresh hooks for the fans list: pulling down does nothing, while pulling up asks the
 * activity to load more without resetting the list.
 */
package com.bririrex.app.ui.activity;

import android.widget.ListView;

import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;

class FansRefreshListener implements OnRefreshListener<ListView> {

	final UserFansActivity activity;

	FansRefreshListener(UserFansActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadAttentions(false);
	}

}
