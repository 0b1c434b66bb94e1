/*
 * Reacts to device disconnect events: if the disconnected device matches the activity's device by
 * MAC address, ignoring case, it releases the player, shows a toast naming the device and closes
 * the activity.
 */
package com.bririrex.app.ui.activity.car;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

import java.text.MessageFormat;

class DeviceDisconnectListener implements DeviceConnectionListener{
    final DevFilePlayerForActivity activity;

    DeviceDisconnectListener(DevFilePlayerForActivity pla) {
        activity = pla;
    }

    @Override
    public void onDeviceDisconnected(DeviceInfo deviceInfo) {
        Logger.debug("DevFilePlayerForActivity", "disconnected:" + deviceInfo.macAddr);
        // An activity already marked finished is skipped, so it is not released and finished a
        // second time; with no player nothing happens either.
        if (!activity.finished
                && activity.deviceInfo != null
                && deviceInfo.macAddr.equalsIgnoreCase(activity.deviceInfo.macAddr)
                && activity.player != null) {
            activity.player.release();
            ToastUtils.show(MessageFormat.format(activity.getString(R.string.camera_disconnect_head_font), deviceInfo.getDisplayName()));
            activity.finish();
        }
    }

    @Override
    public void onDeviceConnected(DeviceInfo deviceInfo) {
    }
}
