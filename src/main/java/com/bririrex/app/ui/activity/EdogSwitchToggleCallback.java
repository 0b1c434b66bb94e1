/*
 * A ResultCallback that sends the edog_switch command using the switch's current state and only
 * then inverts the switch's checked state. onResult ignores its argument and returns null.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.callback.ResultCallback;

class EdogSwitchToggleCallback implements ResultCallback {
    final DeviceSettingActivity activity;

    EdogSwitchToggleCallback(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object onResult(Object arg) {
        activity.sendSwitchCommand(5, activity.edogSwitch, null, "edog_switch", activity.edogSwitch.isChecked() ? "on" : "off");
        activity.edogSwitch.setChecked(!activity.edogSwitch.isChecked());
        return null;
    }
}
