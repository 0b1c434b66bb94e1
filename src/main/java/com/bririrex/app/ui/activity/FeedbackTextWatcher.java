/*
 * Restyles the feedback submit button after each edit: the enabled look while the text is
 * non-empty, the disabled look once it is empty.
 */
package com.bririrex.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.bririrex.app.R;

class FeedbackTextWatcher implements TextWatcher {
    final SlideFeedbackActivity activity;

    FeedbackTextWatcher(SlideFeedbackActivity owner) {
        activity = owner;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only the background and text colour change; the button's clickability is not set here.
        if (editable.length() > 0) {
            activity.submitText.setBackgroundResource(R.drawable.submit_button_enabled_bg);
            activity.submitText.setTextColor(activity.getResources().getColor(R.color.text_on_dark));
        } else {
            activity.submitText.setBackgroundResource(R.drawable.submit_button_disabled_bg);
            activity.submitText.setTextColor(activity.getResources().getColor(R.color.text_muted));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
