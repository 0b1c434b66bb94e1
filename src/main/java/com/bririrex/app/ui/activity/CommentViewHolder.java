/*
 * Caches the views of one comment row so EventCommentAdapter can rebind a recycled row without
 * looking up its views again.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

public class CommentViewHolder{
    public CircleNetworkImageView avatar;
    public EmojiconTextView nickName;
    public EmojiconTextView content;
    public TextView time;
    public ImageView actionIcon;
    public View replyView;
    public View contentView;
    public View emptyView;
    /**
     * Set on every bind of a real comment, so the shared click listener can tell which row was
     * tapped.
     */
    public int position;
    public TextView         floorText;
    public ImageView        designationIcon;
}
