package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

/**
 * Holds every view a single-message row of PushMsgAdapter may need, so one holder type can serve
 * layouts of different shapes. It covers a date label and dividers, action and price fields, a
 * network image, summary, link, body and reply text, and address, size, length and duration text.
 * The constructor sets only the owning adapter, so any view that a given layout lacks stays null.
 * Code reading this holder must not assume that every field was filled.
 */
class PushMsgViewHolder {
    final PushMsgAdapter owner;
    boolean              selected;
    LinearLayout         contentLayout;
    TextView             dateLabel;
    View                 topDivider;
    View                 bottomDivider;
    View                 footerView;

    View                 actionBar;
    TextView             priceText, countText;
    TextView             hintText;
    TextView             extraText;
    ImageView            coverImage;
    ImageView            badgeImage;
    TextView             titleText;
    EmojiconTextView     contentText;
    TextView             sourceText;
    TextView             timeText;
    VNetworkImageView    image;
    ImageView            arrowImage;
    EmojiconTextView     summaryText;
    TextView             linkText;
    EmojiconTextView     bodyText;
    EmojiconTextView     replyText;
    TextView             labelText;
    ImageView            iconImage;
    TextView             statusText;

    TextView             addressText;
    TextView             sizeText;
    TextView             lengthText;
    TextView             durationText;

    PushMsgViewHolder(PushMsgAdapter owner) {
        this.owner = owner;
    }
}
