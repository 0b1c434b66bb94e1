/*
 * Runnable that redraws the registration screen's send-code button from the activity's retryCount.
 * At zero or below it makes the button clickable again, turns it light blue and restores the
 * get-code label; otherwise it shows the seconds left.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

class AccountRegistCountdown implements Runnable {
    final AccountRegistActivity activity;

    AccountRegistCountdown(AccountRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // No UI work once the activity is finishing, and no countdown update while it is not active.
        if (activity.isFinishing()) {
            return;
        }
        // A countdown at zero is restored even while the page is not resumed. Otherwise the text
        // changes only while it is resumed. run never changes retryCount or posts itself again.
        if (activity.isPageResumed() || activity.retryCount <= 0) {
            if (activity.retryCount <= 0) {
                activity.sendCodeButton.setClickable(true);
                activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.blue_light));
                activity.sendCodeButton.setText(activity.getString(R.string.get_identifying_code));
            } else {
                // With retryCount 42 the button reads "42" followed by the seconds suffix string.
                activity.sendCodeButton.setText(activity.retryCount + activity.getString(R.string.configcenter_second));
            }
        }
    }
}
