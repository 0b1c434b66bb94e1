/*
 * Handles clicks in SlideFeedbackActivity. The switchlog view toggles a checked state kept as a
 * Boolean tag on imageView, which swaps its image and recolours the count text. The submit view
 * hands off to the activity.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;

class FeedbackClickListener implements View.OnClickListener {
    final SlideFeedbackActivity activity;

    FeedbackClickListener(SlideFeedbackActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.switchlog:
                // The tag must already hold a Boolean, since a null tag fails on unboxing; true
                // means checked, so this click turns it off.
                if ((Boolean) activity.imageView.getTag()) {
                    activity.imageView.setTag(Boolean.valueOf(false));
                    activity.imageView.setImageResource(R.drawable.feedback_check_off);
                    activity.countText.setTextColor(activity.getResources().getColor(R.color.feedback_count_text_off));
                } else {
                    activity.imageView.setTag(Boolean.valueOf(true));
                    activity.imageView.setImageResource(R.drawable.feedback_check_on);
                    activity.countText.setTextColor(activity.getResources().getColor(R.color.text_common));
                }
                break;
            case R.id.submit:
                // The submit view goes through submitInput rather than sending the
                // feedback directly.
                activity.submitInput();
                break;
            default:
                break;
        }
    }
}
