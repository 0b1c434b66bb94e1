/*
 * Collects the views of one text-style row, including its action layout, price, count and status
 * fields, with a selected flag. The constructor stores only the owning adapter, so every view
 * reference is null until set elsewhere.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class PushMsgTextViewHolder {
    final PushMultiMsgAdapter owner;
    boolean           selected;
    LinearLayout      actionLayout;
    TextView          footerText;
    ImageView         iconImage,photoImage,badgeImage;
    TextView          hintText;
    TextView          titleText;
    EmojiconTextView    contentText;
    TextView          timeText;
    TextView          priceText,countText;
    TextView          labelText;
    TextView          statusText;
    TextView          extraText;

    PushMsgTextViewHolder(PushMultiMsgAdapter owner){
        this.owner = owner;
    }
}
