package com.bririrex.app.sdk.bz.network.model;

import android.net.wifi.WifiInfo;

/**
 * The phone's own WiFi before it joined a camera: whether WiFi was on, the access point it was
 * on, and whether that link was up. NetworkMgr restores it.
 */
public class WifiRecord {
    public boolean wifiEnabled;
    public boolean wifiConnected;
    public WifiInfo wifiInfo;
    public String ssid;
    public String bssid;
    public String macAddress;

    @Override
    public String toString() {
        return "WifiRecord{enabled=" + wifiEnabled + ", connected=" + wifiConnected + ", ssid=" + ssid
                + ", bssid=" + bssid + ", mac=" + macAddress + "}";
    }
}
