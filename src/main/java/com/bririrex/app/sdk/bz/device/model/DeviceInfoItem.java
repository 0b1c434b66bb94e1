package com.bririrex.app.sdk.bz.device.model;

/**
 * One line of the camera's about list: what it is (id, name) and what the camera reports.
 */
public class DeviceInfoItem {
    public String id;
    public String name;
    public String value;

    public DeviceInfoItem(String id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }
}
