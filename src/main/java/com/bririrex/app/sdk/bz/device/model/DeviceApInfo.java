package com.bririrex.app.sdk.bz.device.model;

/**
 * The camera's own hotspot.
 */
public class DeviceApInfo {
    public String ssid;
    public String password;
}
