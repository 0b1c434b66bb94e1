/*
 * Keeps the title counter showing how many of 40 characters remain, and recomputes it after every
 * edit.
 */
package com.bririrex.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.MessageFormat;

class TitleLengthWatcher implements TextWatcher {
    final ShareEditActivity activity;

    TitleLengthWatcher(ShareEditActivity activity) {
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
        // A 12-character title passes "28/40" into counterFormat. Above 40 characters the count
        // goes negative.
        activity.titleCounterText.setText(MessageFormat.format(activity.counterFormat, (40 - s.length()) + "/40"));
    }
}
