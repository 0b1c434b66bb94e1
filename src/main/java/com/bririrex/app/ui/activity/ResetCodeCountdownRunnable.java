/*
 * Refreshes the send-code button once from activity.countdownSeconds: at zero or below it becomes
 * clickable with its default label, otherwise it shows the seconds plus a timer suffix. It never
 * changes the counter.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

/**
 * 刷新倒计时按钮文字
 */
class ResetCodeCountdownRunnable implements Runnable {
    final SignResetActivity activity;

    ResetCodeCountdownRunnable(SignResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.countdownSeconds <= 0) {
            activity.sendCodeView.setClickable(true);
            activity.sendCodeView.setText(activity.getString(R.string.sign_get_code));
        } else {
            activity.sendCodeView.setText(activity.countdownSeconds + activity.getString(R.string.sign_reset_timer));
        }
    }
}
