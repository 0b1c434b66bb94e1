/*
 * On click, copies switchTwo's checked state into the config's autoSync, saves it through
 * configDao, then notifies the device; unlike the preview switch, no view is refreshed.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class SettingSwitchClickListener implements View.OnClickListener {
    final SlideSettingActivity activity;

    SettingSwitchClickListener(SlideSettingActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View view) {
        activity.deviceInfo.config.autoSync = activity.switchTwo.isChecked();
        activity.deviceInfo.configDao.update(activity.deviceInfo.config);
        activity.deviceInfo.notifyMessage(393474, Boolean.valueOf(activity.deviceInfo.config.autoSync));
    }
}
