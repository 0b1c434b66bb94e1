package com.bririrex.app.sdk.bz.device;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

/**
 * Asked to look for a firmware update once a camera has connected.
 */
public interface DeviceStateListener {
    void checkDeviceUpdates(DeviceInfo device);
}
