/*
 * After the login check, sends the given message by running a FeedBackSendTask through
 * TaskExecutor whatever the login result; the task reads activity and msg back from this callback.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.feedback.model.FeedbackMsg;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

/**
 * 发送私信消息回调
 */
class FeedBackSendCallback extends LoginCallback {
	final FeedBackInteractActivity activity;
	final FeedbackMsg msg;

	FeedBackSendCallback(FeedBackInteractActivity feedBackinteractActivity, FeedbackMsg feedbackMsg) {
		activity = feedBackinteractActivity;
		msg = feedbackMsg;
	}

	@Override
	public void onResult(boolean result) {
		TaskExecutor.execute(new FeedBackSendTask(FeedBackSendCallback.this));
	}
}
