/*
 * Runnable that ends the pull-to-refresh state of the message screen's list when run.
 */
package com.bririrex.app.ui.activity;

class FeedBackInteractRefresher implements Runnable {
	final FeedBackInteractActivity activity;

	FeedBackInteractRefresher(FeedBackInteractActivity feedBackinteractActivity) {
		activity = feedBackinteractActivity;
	}

	@Override
	public void run() {
		activity.listView.onRefreshComplete();
	}
}
