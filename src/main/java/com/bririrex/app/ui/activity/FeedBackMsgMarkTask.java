/*
 * Sends one message's read state to feedbackManager off the UI thread through deleteFeedbackMsg,
 * and treats a zero result as success.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.feedback.model.FeedbackMsg;

/**
 * 处理私信未读消息为已读
 */
class FeedBackMsgMarkTask extends AsyncTask<Object, Void, Integer> {
	final FeedBackInteractActivity activity;
	final FeedbackMsg msg;

	FeedBackMsgMarkTask(FeedBackInteractActivity feedBackinteractActivity, FeedbackMsg feedBackMsg) {
		activity = feedBackinteractActivity;
		msg = feedBackMsg;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return markMsgRead(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onMarkResult(result);
	}

	protected Integer markMsgRead(Object... params) {
		return activity.feedbackManager.deleteFeedbackMsg(msg);
	}

	protected void onMarkResult(Integer result) {
		// 标记失败时恢复为未读
		if (result != 0) {
			// Setting isNew again makes FeedBackMsgAdapter call markRead the next time this row is
			// bound, so the mark is retried.
			msg.isNew = true;
		}
	}
}
