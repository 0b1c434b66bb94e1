/*
 * Wraps the list's onRefreshComplete call in a Runnable bound to one FeedBackActivity.
 */
package com.bririrex.app.ui.activity;

/**
 * 结束私信列表的刷新状态
 */
class FeedBackPageRefresher implements Runnable {
	final FeedBackActivity activity;

	FeedBackPageRefresher(FeedBackActivity feedBackActivity) {
		activity = feedBackActivity;
	}

	@Override
	public void run() {
		activity.listView.onRefreshComplete();
	}
}
