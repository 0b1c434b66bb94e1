package com.bririrex.app.ui.activity.car;

import com.bririrex.app.sdk.handler.WeakHandler;

/**
 * The handler of the base settings screen; its messages are dropped when the screen closes.
 */
class ActivityMessageHandler extends WeakHandler<DeviceBaseSettingActivity> {
    final DeviceBaseSettingActivity activity;

    ActivityMessageHandler(DeviceBaseSettingActivity activity, DeviceBaseSettingActivity me) {
        super(me);
        this.activity = activity;
    }
}
