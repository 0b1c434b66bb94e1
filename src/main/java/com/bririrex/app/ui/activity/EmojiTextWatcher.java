package com.bririrex.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many characters are left and cuts the text at maxLength; a maxLength of 0 sets no
 * limit and shows nothing.
 */
class EmojiTextWatcher implements TextWatcher {
    final EmojiconEditTextActivity activity;

    EmojiTextWatcher(EmojiconEditTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.maxLength <= 0) {
            return;
        }
        if (s.length() > activity.maxLength) {
            s.delete((int) activity.maxLength, s.length());
        }
        activity.countText.setText(String.valueOf(activity.maxLength - s.length()));
    }
}
