/*
 * Holds the child views of one comment row, so CommentAdapter looks them up once per inflated
 * view. The same holder is the tag of the row and of its clickable children, and position records
 * which comment the row shows now.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

public class TravelCommentViewHolder {
    public CircleNetworkImageView   avatar;
    public ImageView                designationIcon;
    public EmojiconTextView         nickname;
    public EmojiconTextView         content;
    public TextView                 date;
    public TextView                 floorText;
    public ImageView                menuIcon;
    public View                     clickArea;
    public View                     emptyView;
    public View                     contentLayout;
    public int                      position;
}
