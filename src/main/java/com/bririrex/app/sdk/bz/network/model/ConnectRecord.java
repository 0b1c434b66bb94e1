package com.bririrex.app.sdk.bz.network.model;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.phone.DefaultLevelHolder;

/**
 * One reconnect of the phone to a camera's hotspot, started by NetworkMgr; while it is not
 * canceled the phone's original WiFi is on record. Canceling makes the connect attempt stop.
 */
public class ConnectRecord extends DefaultLevelHolder {
    final DeviceInfo device;
    private volatile boolean canceled;

    public ConnectRecord(DeviceInfo device) {
        this.device = device;
        this.canceled = device == null;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** The attempt stops once the record is canceled. */
    @Override
    public boolean isActive() {
        return canceled;
    }

    /** A connection that ends the attempt ends the record too. */
    @Override
    public void updateState(boolean connected, boolean wifiConnected) {
        if (!connected) {
            canceled = true;
        }
    }
}
