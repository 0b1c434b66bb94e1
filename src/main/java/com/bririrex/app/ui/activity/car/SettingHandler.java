/*
 * Handler for the settings activity that, on message 2 sent by WaitCountTimerTask, copies
 * formatProgress into the format wait dialog on the handler's thread; other messages are ignored.
 */
package com.bririrex.app.ui.activity.car;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class SettingHandler extends WeakHandler<DeviceAdvancedSettingActivity> {
    final DeviceAdvancedSettingActivity activity;

    SettingHandler(DeviceAdvancedSettingActivity activity, DeviceAdvancedSettingActivity me) {
        super(me);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.formatWaitDialog.setProgress(activity.formatProgress);
                break;

            default:
                break;
        }
    }
}
