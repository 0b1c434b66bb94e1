package com.bririrex.app.sdk.bz.device;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

/**
 * Told when the phone has logged in to a camera and when the camera is gone.
 */
public interface DeviceConnectionListener {
    void onDeviceConnected(DeviceInfo device);

    void onDeviceDisconnected(DeviceInfo device);
}
