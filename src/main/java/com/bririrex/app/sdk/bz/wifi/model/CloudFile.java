package com.bririrex.app.sdk.bz.wifi.model;

import java.io.Serializable;

/**
 * A WiFi access point: one the phone or the camera sees (a camera's hotspot, a home router), or
 * one a camera is bound to in the cloud. Ordered by signal, strongest first.
 */
public class CloudFile implements Comparable<CloudFile>, Serializable {
    public String ssid;
    public String bssid;
    public String password;
    public String capabilities;
    public int level;
    public String cloudId;
    public String devUuid;
    /** A file the phone plays: its name and path. */
    public String name;
    public String path;

    public CloudFile() {
    }

    public CloudFile(String ssid, String bssid, String capabilities, int level) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.capabilities = capabilities;
        this.level = level;
    }

    @Override
    public int compareTo(CloudFile other) {
        return other.level - level;
    }

    @Override
    public String toString() {
        return ssid + "(" + bssid + ")";
    }
}
