/*
 * Holds the views of one comment row: avatar, nickname, content, time, action area, divider, and a
 * count text with its two icons. It also holds an int type, and all fields are public for direct
 * assignment.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

/**
 * 评论视图持有者
 */
public class OnroadCommentViewHolder {
	public CircleNetworkImageView avatar;
	public EmojiconTextView nickname;
	public EmojiconTextView content;
	public TextView time;
    public View container;
    public View actionLayout;
	public View divider;
    public int type;
    //计数文本
    public TextView countText;
    //计数文本左图标
    public ImageView leftIcon;
    //计数文本右图标
    public ImageView rightIcon;
};
