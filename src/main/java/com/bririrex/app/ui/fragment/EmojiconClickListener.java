/*
 * Toggles between the emoji panel and the soft keyboard when the toggle button is pressed. It
 * branches on the fragment's emojiShown flag to choose which panel to open.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

class EmojiconClickListener implements View.OnClickListener {
    final VEmojiconFragment fragment;

    EmojiconClickListener(VEmojiconFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        try {
            if(!this.fragment.emojiShown) {
                this.fragment.onEmojiToggleClick(view);
            } else {
                this.fragment.hideEmojiPanel();
                this.fragment.onKeyboardToggleClick(view);
            }
        } finally {
            this.fragment.inputEditText.setMyFaceBoard(this.fragment.emojiShown);
        }

    }
}
