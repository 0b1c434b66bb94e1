/*
 * Keeps the send button enabled only while the comment text has a character other than whitespace:
 * the constructor sets the starting state from commentInput, and afterTextChanged recomputes it
 * after every edit.
 */
package com.bririrex.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 描述：评论输入框为空时不能发送
 */
class CommentTextWatcher implements TextWatcher {
    final OnroadTravelDetailActivity activity;
    final View sendButton;

    CommentTextWatcher(OnroadTravelDetailActivity activity, View sendButton) {
        this.activity = activity;
        this.sendButton = sendButton;
        // Set here so the button is right before the first edit; a prefilled text of only spaces
        // counts as empty.
        sendButton.setEnabled(activity.commentInput.getText().toString().trim().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        sendButton.setEnabled(s.toString().trim().length() > 0);
    }
}
