/*
 * Fetches one page of thread messages off the UI thread and merges them into the message screen's
 * list. The page size is 10, and the page number comes from how many messages are already held. A
 * failed fetch hands back the existing list object itself, which the UI step spots by identity and
 * reports as having no more messages.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.feedback.model.FeedbackMsg;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.List;

/**
 * 加载私信消息
 */
class FeedBackLoadTask extends AsyncTask<Object, Void, List<FeedbackMsg>> {
	final FeedBackLoadMoreCallback parent;

	FeedBackLoadTask(FeedBackLoadMoreCallback feedBackLoadMoreCallback) {
		parent = feedBackLoadMoreCallback;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected List<FeedbackMsg> doInBackground(Object... params) {
		return loadMessages(params);
	}

	@Override
	protected void onPostExecute(List<FeedbackMsg> result) {
		showMessages(result);
	}

	protected List<FeedbackMsg> loadMessages(Object... params) {
		List<FeedbackMsg> newList;
		try {
			// Example: holding 25 messages gives page 1 + 25/10 = 3; a refresh always asks for
			// page 1.
			int page = parent.refresh ? 1 : 1 + parent.activity.messages.size() / 10;
			newList = parent.activity.feedbackManager.fetchMsgs(parent.activity.feedbackId, page, 10);
		} catch (Exception e) {
			Logger.error(FeedBackInteractActivity.TAG, e);
			// 出错时返回原列表，表示没有更多数据
			newList = parent.activity.messages;
		}
		return newList;
	}

	protected void showMessages(List<FeedbackMsg> newList) {
		// Ends the pull-to-refresh state first, so it stops even when nothing is merged.
		parent.activity.listView.onRefreshComplete();
		if (newList == null) {
			return;
		}
		if (parent.activity.messages == newList) {
			ToastUtils.show(R.string.feedback_detail_no_more);
		} else {
			parent.activity.adapter.notifyDataSetInvalidated();
			parent.activity.mergeMessages(newList, parent.refresh);
			parent.activity.adapter.notifyDataSetChanged();
			// needRefresh is one-shot, cleared before scrolling so later loads keep their
			// position.
			if (parent.activity.needRefresh) {
				parent.activity.needRefresh = false;
				parent.activity.listView.scrollToBottom();
			}
		}
	}
}
