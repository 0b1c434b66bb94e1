/*
 * Holds the child views of one fan row plus the attention it currently shows, so recycled rows
 * skip lookups and click handlers can find their data.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class FanViewHolder {
	public CircleNetworkImageView avatar;
	public EmojiconTextView nickName;
	public EmojiconTextView description;
	public ImageView designationIcon;
	public ImageView sexIcon;
	public ImageView actionButton;
	public TextView actionText;
	/**
	 * Rebound by FanListAdapter on each getView, and read by the follow tasks when they build
	 * their requests.
	 */
	public Attention attention;
	public LinearLayout actionLayout;

	FanViewHolder() {
	}
}
