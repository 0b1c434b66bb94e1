/*
 * Reacts to device loss for the live player. When the disconnected device has the same uuid as the
 * current one (ignoring case) and a player exists, it pauses playback, shows a toast naming the
 * device and closes the screen. Connect events are ignored.
 */
package com.bririrex.app.ui.activity;

import java.text.MessageFormat;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.helper.ToastUtils;

class LivePlayerDeviceCallback implements DeviceConnectionListener {
    final LivePlayerActivity activity;

    LivePlayerDeviceCallback(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceDisconnected(DeviceInfo dev) {
        // Skipped once the activity has marked itself finished, so no toast or pause happens
        // during shutdown.
        if (!activity.finished) {
            if (activity.currentDevice != null && dev.uuid.equalsIgnoreCase(activity.currentDevice.uuid)
                    && activity.player != null) {
                activity.player.pause();
                ToastUtils.show(MessageFormat.format(activity.getString(R.string.device_connect_lose),
                        dev.getDisplayName()));
                activity.finish();
            }
        }
    }

    @Override
    public void onDeviceConnected(DeviceInfo dev) {
    }
}
