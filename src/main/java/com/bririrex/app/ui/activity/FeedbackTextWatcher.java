package com.bririrex.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

class FeedbackTextWatcher implements TextWatcher {
    final SlideFeedbackActivity activity;

    FeedbackTextWatcher(SlideFeedbackActivity owner) {
        activity = owner;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The submit button's look follows whether any text is entered. Only its background and
        // text color change here.
        if (editable.length() > 0) {
            activity.submitText.setBackgroundResource(2130838922);
            activity.submitText.setTextColor(activity.getResources().getColor(2131558543));
        } else {
            activity.submitText.setBackgroundResource(2130838912);
            activity.submitText.setTextColor(activity.getResources().getColor(2131558544));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
