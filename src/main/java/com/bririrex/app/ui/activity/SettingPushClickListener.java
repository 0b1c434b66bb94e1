/*
 * On click, copies switchOne's checked state into the device config's displayPreview, saves the
 * config, refreshes the sync view, then notifies the device of the new value.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class SettingPushClickListener implements View.OnClickListener {
    final SlideSettingActivity activity;

    SettingPushClickListener(SlideSettingActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View view) {
        activity.deviceInfo.config.displayPreview = activity.switchOne.isChecked();
        activity.deviceInfo.configDao.update(activity.deviceInfo.config);
        activity.updateSyncView();
        activity.deviceInfo.notifyMessage(393473, Boolean.valueOf(activity.deviceInfo.config.displayPreview));
    }
}
