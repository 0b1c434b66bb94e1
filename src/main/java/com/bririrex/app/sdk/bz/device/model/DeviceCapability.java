package com.bririrex.app.sdk.bz.device.model;

/**
 * What a camera's firmware offers.
 */
public class DeviceCapability {
    public boolean supportThumb;
    public boolean playbackSupported;
    public int photosensitive;
    public boolean gps;
}
