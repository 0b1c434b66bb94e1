package com.bririrex.app.ui.activity;

import android.view.View;

class EmojiconKeyboardClickListener implements View.OnClickListener {
    final EmojiconEditTextActivity activity;

    EmojiconKeyboardClickListener(EmojiconEditTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Each click calls toggle() on the emojicon fragment.
        activity.emojiconFragment.toggle();
    }
}
