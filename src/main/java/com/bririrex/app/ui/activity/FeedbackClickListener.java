package com.bririrex.app.ui.activity;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener {
    final SlideFeedbackActivity activity;

    FeedbackClickListener(SlideFeedbackActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131626142:
                // The image tag holds the toggle state as a Boolean. It must be set before the
                // first click, or unboxing a null tag throws.
                if ((Boolean) activity.imageView.getTag()) {
                    activity.imageView.setTag(Boolean.valueOf(false));
                    activity.imageView.setImageResource(2130838916);
                    activity.countText.setTextColor(activity.getResources().getColor(2131558526));
                } else {
                    activity.imageView.setTag(Boolean.valueOf(true));
                    activity.imageView.setImageResource(2130838917);
                    activity.countText.setTextColor(activity.getResources().getColor(2131558535));
                }
                break;
            case 2131626145:
                // The submit view goes through submitInput rather than sending the
                // feedback directly.
                activity.submitInput();
                break;
            default:
                break;
        }
    }
}
