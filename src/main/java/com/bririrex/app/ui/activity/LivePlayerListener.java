/*
 * Forwards state callbacks to the live player. setEnabled calls setMapDevice(true) whatever its
 * argument is, and onFileSelected applies the chosen device's main device before calling
 * setMapDevice(false). Device events are ignored.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.phone.StateListener;
import com.bririrex.app.sdk.bz.network.model.WifiRecord;

class LivePlayerListener implements StateListener {
    final LivePlayerActivity activity;

    LivePlayerListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceEvent(WifiRecord event) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        activity.setMapDevice(true);
    }

    @Override
    public void onFileSelected(DeviceInfo dev) {
        // applyDevice runs before the map mode flag is cleared.
        activity.applyDevice(dev.getMainDevice());
        activity.setMapDevice(false);
    }
}
