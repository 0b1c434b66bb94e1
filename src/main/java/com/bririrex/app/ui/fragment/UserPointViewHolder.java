/*
 * Holds one leaderboard row's views plus the list position it was last bound to. UserPointAdapter
 * fills it, and UserPointClickListener reads it back from the view tag.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

public class UserPointViewHolder {
    public View itemView;
    public CircleNetworkImageView avatar;
    public ImageView badge;
    public EmojiconTextView nickname;
    public TextView pointsText;
    public TextView rankText;
    public ImageView rankIcon;
    /**
     * Index into the fragment's points list. It is rewritten on every bind, so it follows view
     * recycling.
     */
    public int position;
}
