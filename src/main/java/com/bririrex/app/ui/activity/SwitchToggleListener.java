/*
 * On a click, copies switchThree's checked state into the device config's autoLock and saves the
 * config through configDao. It then sends message 393475 carrying the new value.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class SwitchToggleListener implements View.OnClickListener{

    final SlideSettingActivity  activity;

    SwitchToggleListener(SlideSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deviceInfo.config.autoLock = activity.switchThree.isChecked();
        activity.deviceInfo.configDao.update(activity.deviceInfo.config);
        activity.deviceInfo.notifyMessage(393475, activity.deviceInfo.config.autoLock);
    }
}
