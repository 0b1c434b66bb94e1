package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

/**
 * Field holder for the views of one user card row, with no data or logic.
 */
class UserCardHolder {
    VNetworkImageView cover;

    TextView nickName;

    EmojiconTextView description;

    TextView designation;

    TextView sexIcon;

    TextView followText;

    TextView followBackground;

    LinearLayout followLayout;

    LinearLayout extraLayout;

    LinearLayout actionLayout;

    TextView extraText;

    ImageView extraIcon;

    TextView countText;

    TextView labelText;
}
