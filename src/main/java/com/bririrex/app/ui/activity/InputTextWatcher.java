/*
 * Keeps the feedback reply's send button enabled only while the input box holds at least one
 * character.
 */
package com.bririrex.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 描述：反馈回复输入框为空时不能发送
 */
class InputTextWatcher implements TextWatcher {
    final FeedBackInteractActivity activity;
    final View sendButton;

    InputTextWatcher(FeedBackInteractActivity activity, View sendButton) {
        this.activity = activity;
        this.sendButton = sendButton;
        // Sets the state once at construction, so text already in the box counts before the first
        // edit.
        sendButton.setEnabled(activity.inputEditText.getText().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        sendButton.setEnabled(s.length() > 0);
    }
}
