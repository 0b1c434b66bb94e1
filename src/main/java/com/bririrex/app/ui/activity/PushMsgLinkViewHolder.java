/*
 * Bundles the views of one link-style row with a read flag and the owning adapter. Only the
 * adapter is set here, so every view field stays null until it is assigned elsewhere.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class PushMsgLinkViewHolder{
    final PushMultiMsgAdapter owner;
    boolean read;
    ImageView iconImage,photoImage,badgeImage;
    TextView titleText,timeText;
    EmojiconTextView contentText,summaryText;
    EmojiconTextView bodyText;
    TextView linkText;
    LinearLayout linkLayout;

    PushMsgLinkViewHolder(PushMultiMsgAdapter owner){
        this.owner = owner;
    }
}
