/*
 * Keeps the description counter showing how many of 2000 characters remain, and recomputes it
 * after every edit.
 */
package com.bririrex.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.MessageFormat;

class ContentLengthWatcher implements TextWatcher {
    final ShareEditActivity activity;

    ContentLengthWatcher(ShareEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For 150 typed characters the argument is "1850/2000", which fills the placeholder in
        // counterFormat; a text longer than 2000 characters gives a negative count.
        activity.descCounterText.setText(MessageFormat.format(activity.counterFormat, (2000 - s.length()) + "/2000"));
    }
}
