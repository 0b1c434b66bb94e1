/*
 * Sends one message in the background behind a loading dialog that is created before the work and
 * dismissed when it ends. A zero result counts as success. Then the draft is cleared, the message
 * is appended to the open thread and scrolled into view, and the cached conversation gets it as
 * its newest entry with its count raised by one.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 私信消息发送
 */
class FeedBackSendTask extends AsyncTask<Object, Void, Integer> {
	final FeedBackSendCallback parent;
	LoadingDialog progressDialog;

	FeedBackSendTask(FeedBackSendCallback feedBackSendCallback) {
		progressDialog = null;
		parent = feedBackSendCallback;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = LoadingDialog.create(parent.activity, parent.activity.getResources().getString(R.string.feedback_commiting));
		progressDialog.setDuration(10);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return sendMessage(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onSendResult(result);
	}

	protected Integer sendMessage(Object... params) {
		return parent.activity.feedbackManager.sendFeedbackMsg(parent.msg);
	}

	protected void onSendResult(Integer result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (result == 0) {
			ToastUtils.show(R.string.feedback_submit_success);
			parent.activity.inputEditText.setText("");
			parent.activity.messages.add(parent.msg);
			parent.activity.adapter.notifyDataSetChanged();
			parent.activity.listView.scrollToBottom();
			if (parent.activity.feedback != null) {
				// Inserted at index 0 because the conversation list shows msgList.get(0) as the
				// latest message.
				parent.activity.feedback.msgList.add(0, parent.msg);
				parent.activity.feedback.msgCount = 1 + parent.activity.feedback.msgCount;
			}
		} else {
			ToastUtils.show(R.string.feedback_submit_err);
		}
	}
}
