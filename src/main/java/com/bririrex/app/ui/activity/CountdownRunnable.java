/*
 * Refreshes the label of VerfyPhoneActivity's next button from retryCount. A positive count shows
 * the seconds left; zero or less makes the button clickable again and restores the send-code text.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

class CountdownRunnable implements Runnable {
    final VerfyPhoneActivity activity;

    CountdownRunnable(VerfyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped while the activity is finishing, and a countdown update while it is not resumed.
        if (!activity.isFinishing() && (activity.isResumed() || activity.retryCount <= 0)) {
            if (activity.retryCount <= 0) {
                activity.nextButton.setClickable(true);
                activity.nextButton.setText(activity
                        .getString(R.string.user_phone_send_code));
            } else {
                // With retryCount 5 the text is 5 followed by the user_code_seconds string, and
                // the button's clickability is left as it is.
                activity.nextButton.setText(activity.retryCount
                        + activity.getString(R.string.user_code_seconds));
            }
        }
    }
}
