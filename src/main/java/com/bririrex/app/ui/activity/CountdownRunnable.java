package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

/**
 * Only renders the countdown and does not decrement it. At 0 or below, the send button becomes
 * clickable again.
 */
class CountdownRunnable implements Runnable {
    final VerfyPhoneActivity activity;

    CountdownRunnable(VerfyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped while the activity is finishing or not resumed.
        if (!activity.isFinishing() && activity.isResumed()) {
            if (activity.countdown <= 0) {
                activity.sendCodeButton.setClickable(true);
                activity.sendCodeButton.setText(activity
                        .getString(R.string.user_phone_send_code));
            } else {
                activity.sendCodeButton.setText(activity.countdown
                        + activity.getString(R.string.user_code_seconds));
            }
        }
    }
}
