package com.bririrex.app.ui.fragment;

import android.view.View;

/**
 * Hides the emoji panel whenever the field gains focus. Losing focus does nothing.
 */
class EmojiconFocusListener implements View.OnFocusChangeListener {
    final VEmojiconFragment fragment;

    EmojiconFocusListener(VEmojiconFragment fragment) {
        this.fragment = fragment;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus) {
            this.fragment.hideEmojiPanel();
        }

    }
}
