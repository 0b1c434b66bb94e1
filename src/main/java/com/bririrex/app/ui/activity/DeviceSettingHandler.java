/*
 * Handler tied to the setting activity through WeakHandler, which also keeps the first constructor
 * argument in its own field. handleMessage ignores every message, because its switch has only a
 * default branch.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class DeviceSettingHandler extends WeakHandler<DeviceSettingActivity> {
    final DeviceSettingActivity activity;

    DeviceSettingHandler(DeviceSettingActivity activity, DeviceSettingActivity target) {
        super(target);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int msgTag = msg.what;
        switch (msgTag) {
            default:
                break;
        }
    }
}
