/*
 * Opens the message thread for a tapped conversation row, passing that conversation's id as
 * extra_feedback_theme_id to FeedBackInteractActivity.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.bz.feedback.model.Feedback;

/**
 * 私信列表项监听
 */
class FeedBackItemClickListener implements AdapterView.OnItemClickListener {
	final FeedBackActivity activity;

	FeedBackItemClickListener(FeedBackActivity feedBackActivity) {
		activity = feedBackActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: tapping the first conversation row gives position 1, which reads
		// feedbacks.get(0).
		Intent msgIntent = new Intent(activity, FeedBackInteractActivity.class);
		Bundle extras = new Bundle();
		// 列表带有头部视图，位置需减一
		extras.putLong("extra_feedback_theme_id", activity.feedbacks.get(position - 1).id);
		msgIntent.putExtras(extras);
		activity.startActivity(msgIntent);
	}
}
