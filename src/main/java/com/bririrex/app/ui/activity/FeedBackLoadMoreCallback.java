/*
 * After the login check, starts a FeedBackLoadTask through TaskExecutor whatever the result; the
 * refresh flag tells that task to reload page one instead of appending the next page.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

/**
 * 加载私信回调
 */
class FeedBackLoadMoreCallback extends LoginCallback {
	final FeedBackInteractActivity activity;
	final boolean refresh;

	FeedBackLoadMoreCallback(FeedBackInteractActivity feedBackinteractActivity, boolean flag) {
		activity = feedBackinteractActivity;
		refresh = flag;
	}

	@Override
	public void onResult(boolean result) {
		TaskExecutor.execute(new FeedBackLoadTask(FeedBackLoadMoreCallback.this));
	}
}
