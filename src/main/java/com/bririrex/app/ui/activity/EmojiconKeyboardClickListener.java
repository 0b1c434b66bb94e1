package com.bririrex.app.ui.activity;

import android.view.View;

class EmojiconKeyboardClickListener implements View.OnClickListener {
    final EmojiconEditTextActivity activity;

    EmojiconKeyboardClickListener(EmojiconEditTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A click on the text brings the keyboard back in place of the emoji panel.
        activity.emojiconFragment.hideEmojiPanel();
    }
}
