/*
 * Caches one conversation row's child views so FeedBackListAdapter can rebind a recycled row from
 * its tag without repeating findViewById lookups.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class FeedBackListHolder {
	final FeedBackListAdapter adapter;
	ImageView iconView;
	TextView unreadCountView;
	EmojiconTextView descView;
	TextView dateView;
	TextView msgCountView;
	ImageView unreadIconView;
	EmojiconTextView lastMsgView;
	EmojiconTextView replyView;

	FeedBackListHolder(FeedBackListAdapter listAdapter) {
		adapter = listAdapter;
	}
}
