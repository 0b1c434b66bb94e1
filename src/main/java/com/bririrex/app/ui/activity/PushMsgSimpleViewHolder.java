/*
 * Holds the views of one simple row with a selected flag and its adapter. The constructor assigns
 * only the adapter, leaving all views null until bound.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class PushMsgSimpleViewHolder {
    final PushMultiMsgAdapter owner;
    boolean           selected;
    ImageView         photoImage;
    ImageView         iconImage;
    TextView          titleText;
    TextView          timeText;
    TextView          statusText;
    TextView          noteText;
    TextView          tagText;
    EmojiconTextView  contentText;
    EmojiconTextView  bodyText;

    PushMsgSimpleViewHolder(PushMultiMsgAdapter owner){
        this.owner = owner;
    }
}
