package com.bririrex.app.sdk.transport.model;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

/**
 * One command on its way to a camera: the device and what the command carries.
 */
public class DeviceRequest {
    public DeviceInfo device;
    public Object param;

    public DeviceRequest(DeviceInfo device, Object param) {
        this.device = device;
        this.param = param;
    }
}
