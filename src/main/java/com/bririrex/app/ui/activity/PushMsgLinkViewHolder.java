package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class PushMsgLinkViewHolder{
    final PushMsgAdapter2 owner;
    boolean read;
    ImageView iconImage,photoImage,badgeImage;
    TextView titleText,timeText;
    EmojiconTextView contentText,summaryText;
    EmojiconTextView bodyText;
    TextView linkText;
    LinearLayout linkLayout;

    PushMsgLinkViewHolder(PushMsgAdapter2 owner){
        this.owner = owner;
    }
}
