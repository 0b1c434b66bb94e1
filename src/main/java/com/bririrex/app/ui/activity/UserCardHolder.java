package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

/**
 * Field holder for the views of one event row of the main event list, with no data or logic.
 */
class UserCardHolder {
    VNetworkImageView cover;

    TextView nickName;

    EmojiconTextView title;

    TextView designation;

    TextView joinInfo;

    TextView joinCount;

    TextView endTime;

    LinearLayout typeLayout;

    LinearLayout remainingLayout;

    LinearLayout daysLayout;

    TextView remainingDays;

    ImageView extraIcon;

    TextView countText;

    TextView labelText;
}
