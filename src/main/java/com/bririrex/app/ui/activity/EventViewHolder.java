/*
 * Holds one event row's child views, looked up once when the row is inflated and stored as the
 * row's tag. EventListAdapter and the activity's bind methods then write to these fields without
 * searching the view tree again.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class EventViewHolder {
    public VNetworkImageView coverImage;
    public TextView locationText;
    public TextView joinInfoText;
    public TextView tagText;
    public EmojiconTextView titleText;
    public TextView categoryText;
    public TextView hiddenText;
    public TextView endTimeText;
    public LinearLayout remainLayout;
    /**
     * EventListAdapter toggles this layout together with remainLayout, based on whether the
     * event's end time has passed.
     */
    public LinearLayout countdownLayout;
    public LinearLayout statusLayout;
    public TextView remainDaysText;
    public TextView labelText;
    public TextView unitText;
    public ImageView typeIcon;
    public TextView joinedCountText;
}
