/*
 * Connects device-control state events to a LiveMediaController: enabling stops and releases its
 * player through stopHeartbeat, while disabling, file selection and device events have no effect.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.phone.StateListener;
import com.bririrex.app.sdk.bz.network.model.WifiRecord;

class PlaybackStateListener implements StateListener {
    final LiveMediaController owner;

    PlaybackStateListener(LiveMediaController owner) {
        this.owner = owner;
    }

    @Override
    public void setEnabled(boolean enable) {
        if (enable) {
            owner.stopHeartbeat();
        }
    }

    @Override
    public void onFileSelected(DeviceInfo file) {

    }

    @Override
    public void onDeviceEvent(WifiRecord event) {

    }
}
