/*
 * Copies the trimmed text of a long-pressed message to the clipboard through the activity; views
 * that are not TextViews are ignored.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.TextView;

/**
 * 私信回复长按事件监听
 */
class FeedBackTextLongClickListener implements View.OnLongClickListener {
	final FeedBackInteractActivity activity;

	FeedBackTextLongClickListener(FeedBackInteractActivity feedBackinteractActivity) {
		activity = feedBackinteractActivity;
	}

	@Override
	public boolean onLongClick(View v) {
		if (v instanceof TextView) {
			activity.copyToClipboard(((TextView) v).getText().toString().trim());
		}
		// Returning false leaves the long press unconsumed, so other handlers still receive it.
		return false;
	}
}
