package com.bririrex.app.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The send button is enabled only while the input holds more than blanks, so an empty comment
 * cannot be sent.
 */
class EmojiconTextWatcher implements TextWatcher {
    final VEmojiconFragment fragment;

    EmojiconTextWatcher(VEmojiconFragment fragment) {
        this.fragment = fragment;
        fragment.sendButton.setEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.sendButton.setEnabled(s.toString().trim().length() > 0);
    }
}
