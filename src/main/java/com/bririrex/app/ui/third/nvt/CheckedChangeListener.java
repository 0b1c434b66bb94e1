/*
 * Alarm-sound switch listener that reaches the activity's setting handler only when the switch
 * state differs from the stored setting.
 */
package com.bririrex.app.ui.third.nvt;

import android.widget.CompoundButton;

/**
 * 监听设备报警音开关
 */
class CheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final NvtDevSettingActivity activity;

    CheckedChangeListener(NvtDevSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Equal states are ignored, so a change back to the saved value sends nothing.
        if (isChecked != activity.deviceSettings.alarmSound) {
            activity.onSettingItemClicked(buttonView);
        }
    }
}
