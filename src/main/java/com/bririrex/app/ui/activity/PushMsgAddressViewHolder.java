/*
 * Groups the views of one address row with a checked flag and the adapter that owns it. The
 * constructor sets only the adapter, so every view field starts null until code elsewhere fills
 * it.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class PushMsgAddressViewHolder {
    final  PushMultiMsgAdapter  owner;
    boolean              checked;
    ImageView            iconImage;
    TextView             titleText;
    EmojiconTextView     contentText;
    TextView             addressText;
    TextView             distanceText;
    TextView             timeText;
    VNetworkImageView    thumbImage;
    ImageView            photoImage;

    PushMsgAddressViewHolder(PushMultiMsgAdapter owner) {
        this.owner = owner;
    }
}
