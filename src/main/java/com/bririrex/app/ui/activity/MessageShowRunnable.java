/*
 * Runnable that puts the device_status_message string into statusText through setTextOrHide, so
 * the update can be posted to run later.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

class MessageShowRunnable implements Runnable{

    final SlideSettingActivity  activity;

    MessageShowRunnable(SlideSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setTextOrHide(activity.statusText, activity.getString(R.string.device_status_message));
    }
}
