/*
 * Holds one message row's views for FeedBackMsgAdapter; msgView and avatarView are not looked up
 * at inflate time but rebound on each bind to the sender's side.
 */
package com.bririrex.app.ui.activity;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class FeedBackMsgHolder {
	final FeedBackMsgAdapter adapter;
	ViewGroup dateLayout;
	TextView dateView;
	ViewGroup leftLayout;
	CircleNetworkImageView avatarView;
	EmojiconTextView nameView;
	EmojiconTextView msgView;
	ViewGroup rightLayout;
	EmojiconTextView extraView;

	FeedBackMsgHolder(FeedBackMsgAdapter feedBackmsgAdapter) {
		adapter = feedBackmsgAdapter;
	}
}
