package com.bririrex.app.sdk.api;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.net.DataCallback;
import com.bririrex.app.sdk.utils.Logger;

/**
 * The data handler of one device's quick transport: the stream only keeps the device's connection
 * open, so what arrives is read and dropped; its end is logged.
 */
public class DatabaseHelper implements DataCallback {
    private final DeviceInfo device;

    public DatabaseHelper(DeviceInfo device) {
        this.device = device;
    }

    @Override
    public void onData(byte[] data, int length) {
    }

    @Override
    public void onEnd(int error) {
        Logger.debug("DatabaseHelper", "transport of " + device.ipAddr + " ended: " + error);
    }
}
