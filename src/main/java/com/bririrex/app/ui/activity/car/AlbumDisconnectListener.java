/*
 * Watches device connection changes for the album activity and closes it when the device it is
 * showing disconnects, with a toast naming that device. Connect events are ignored.
 */
package com.bririrex.app.ui.activity.car;

import java.text.MessageFormat;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

class AlbumDisconnectListener implements DeviceConnectionListener {
    final AlbumThumbForCarActivity activity;

    AlbumDisconnectListener(AlbumThumbForCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceDisconnected(DeviceInfo device) {
        // A finishing activity is skipped, so a later disconnect event cannot toast or finish it a
        // second time.
        if (!this.activity.isFinishing()) {
            Logger.debug("AlbumThumbForCarActivity", "disconnected:" + device.uuid);
            // With no device bound to the activity there is nothing to compare, so the event is
            // only logged.
            if (this.activity.deviceInfo == null) {
                return;
            }

            // Uuids are compared case-insensitively; a disconnect of any other device leaves the
            // activity open.
            if (device.uuid.equalsIgnoreCase(this.activity.deviceInfo.uuid)) {
                ToastUtils.show(MessageFormat.format(this.activity.getString(R.string.device_disconnected_format), device.getDisplayName()));
                this.activity.finish();
            }
        }

    }

    @Override
    public void onDeviceConnected(DeviceInfo device) {
    }
}
