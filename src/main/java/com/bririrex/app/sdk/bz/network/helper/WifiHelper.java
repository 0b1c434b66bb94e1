package com.bririrex.app.sdk.bz.network.helper;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.network.model.WifiRecord;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.network.wifi.NetworkMgr;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the phone to a WiFi access point through Android's WifiManager and reads what the
 * WifiManager and ConnectivityManager report about the link.
 */
public class WifiHelper {
    /** Priority given to the configurations of camera hotspots, so they can be told apart later. */
    public static final int DEVICE_PRIORITY = 49577;
    /** getStatus: the access point refused the password. */
    public static final int STATUS_AUTH_FAILED = 3;
    /** The BSSID scanWifi reports when the scan found nothing. */
    public static final String EMPTY_BSSID = "00:00:00:00:00:00";

    private final NetworkMgr manager;
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    private final WifiRecord originalNetwork;
    /** Scans started since the last scan results arrived. */
    private int searchCount;

    public WifiHelper(NetworkMgr manager, WifiManager wifiManager, ConnectivityManager connectivityManager,
            WifiRecord originalNetwork) {
        this.manager = manager;
        this.wifiManager = wifiManager;
        this.connectivityManager = connectivityManager;
        this.originalNetwork = originalNetwork;
    }

    /**
     * The form SSIDs and BSSIDs are compared in: without the quotes Android puts around an SSID,
     * and a BSSID in lower case. null gives "".
     */
    public static String normalize(String s) {
        if (s == null) {
            return "";
        }
        String t = s.trim();
        if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
            t = t.substring(1, t.length() - 1);
        }
        if (t.matches("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}")) {
            t = t.toLowerCase();
        }
        return t;
    }

    public void enable() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /** Leaves the access point the phone is on. */
    public void disconnect() {
        wifiManager.disconnect();
    }

    public boolean isWifiReady() {
        return wifiManager.isWifiEnabled();
    }

    /** Whether the phone's WiFi link is up. */
    public boolean isConnected() {
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /** Whether the phone's WiFi link is up on this access point: the BSSID, or else the SSID, matches. */
    public boolean isConnectedTo(String bssid, String ssid, int securityType) {
        if (!isConnected()) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return false;
        }
        if (!StringUtils.isEmpty(bssid) && normalize(bssid).equals(normalize(info.getBSSID()))) {
            return true;
        }
        return !StringUtils.isEmpty(ssid) && ssid.equals(normalize(info.getSSID()));
    }

    /** Whether the phone is on its way onto this access point. */
    public boolean isConnecting(String ssid) {
        NetworkInfo.DetailedState state = manager.getDetailedState();
        if (state != NetworkInfo.DetailedState.CONNECTING && state != NetworkInfo.DetailedState.AUTHENTICATING
                && state != NetworkInfo.DetailedState.OBTAINING_IPADDR && state != NetworkInfo.DetailedState.SCANNING) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null || normalize(info.getSSID()).equals(ssid) || "<unknown ssid>".equals(normalize(info.getSSID()));
    }

    /** true when the phone is on the access point already; otherwise starts joining it. */
    public boolean connect(String bssid, String ssid, String password) {
        if (isConnectedTo(bssid, ssid, 0)) {
            return true;
        }
        connect(ssid, password, StringUtils.isEmpty(password) ? 0 : 3);
        return false;
    }

    /**
     * Saves the access point's configuration (replacing a saved one of the same SSID) and asks
     * the phone to join it. securityType 0 is an open network, any other a WPA network.
     */
    public boolean connect(String ssid, String password, int securityType) {
        enable();
        WifiConfiguration old = findConfig(ssid);
        if (old != null) {
            wifiManager.removeNetwork(old.networkId);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.priority = DEVICE_PRIORITY;
        if (securityType == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int id = wifiManager.addNetwork(config);
        if (id < 0) {
            Logger.warn("WifiHelper", "cannot add network " + ssid);
            return false;
        }
        return wifiManager.enableNetwork(id, true);
    }

    /** Asks the phone once more to join the saved access point. */
    public void reconnect(String ssid) {
        WifiConfiguration config = findConfig(ssid);
        if (config != null) {
            wifiManager.enableNetwork(config.networkId, true);
        }
        wifiManager.reconnect();
    }

    /** Takes the phone back to its original network, or lets it choose one that is no camera. */
    public void reconnectWifi() {
        if (originalNetwork.wifiInfo != null && originalNetwork.wifiInfo.getNetworkId() >= 0) {
            wifiManager.enableNetwork(originalNetwork.wifiInfo.getNetworkId(), true);
            wifiManager.reconnect();
            return;
        }
        List<WifiConfiguration> configs = getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration c : configs) {
                if (c.priority != DEVICE_PRIORITY) {
                    wifiManager.enableNetwork(c.networkId, false);
                }
            }
        }
        wifiManager.reconnect();
    }

    /** Waits up to timeout ms for the phone to be on the access point (mode: its security type). */
    public boolean waitConnected(String ssid, long timeout, int mode) {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < timeout) {
            if (isConnectedTo(null, ssid, mode)) {
                return true;
            }
            ThreadUtils.sleep(500L);
        }
        return false;
    }

    /** The phone is on the camera again: its record of the phone's own network is kept. */
    public void complete() {
        manager.notifyDeviceSwitch(true, SdkManager.getInstance().settingsManager.getCurrentDevice());
    }

    public boolean hasConfig(String ssid) {
        return findConfig(ssid) != null;
    }

    /**
     * The state of the saved access point: STATUS_AUTH_FAILED when Android disabled it for a
     * refused password, else its WifiConfiguration.status; -1 when it is not saved.
     */
    public int getStatus(String ssid) {
        WifiConfiguration config = findConfig(ssid);
        if (config == null) {
            return -1;
        }
        int reason = config.getNetworkSelectionStatus().getNetworkSelectionDisableReason();
        if (reason == WifiConfiguration.NetworkSelectionStatus.DISABLED_BY_WRONG_PASSWORD
                || reason == WifiConfiguration.NetworkSelectionStatus.DISABLED_AUTHENTICATION_FAILURE) {
            return STATUS_AUTH_FAILED;
        }
        return config.status;
    }

    public List<WifiConfiguration> getConfiguredNetworks() {
        return wifiManager.getConfiguredNetworks();
    }

    private WifiConfiguration findConfig(String ssid) {
        List<WifiConfiguration> configs = getConfiguredNetworks();
        if (configs == null || ssid == null) {
            return null;
        }
        for (WifiConfiguration c : configs) {
            if (ssid.equals(normalize(c.SSID))) {
                return c;
            }
        }
        return null;
    }

    public void resetSearchCount() {
        searchCount = 0;
    }

    /**
     * Scans and waits up to timeout ms for results. An empty scan gives one entry with the
     * BSSID 00:00:00:00:00:00.
     */
    public List<CloudFile> scanWifi(long timeout) {
        enable();
        searchCount++;
        wifiManager.startScan();
        long start = System.currentTimeMillis();
        List<CloudFile> list = readScanResults();
        while (list.isEmpty() && searchCount > 0 && System.currentTimeMillis() - start < timeout) {
            ThreadUtils.sleep(500L);
            list = readScanResults();
        }
        if (list.isEmpty()) {
            list.add(new CloudFile("", EMPTY_BSSID, "", 0));
        }
        return list;
    }

    /**
     * The access points of the last scan, without waiting for a new one.
     */
    public List<CloudFile> getCloudFiles() {
        return readScanResults();
    }

    /**
     * Starts a new scan; its results show in getCloudFiles once it ends.
     */
    public void refresh() {
        wifiManager.startScan();
    }

    private List<CloudFile> readScanResults() {
        List<CloudFile> list = new ArrayList<CloudFile>();
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult r : results) {
                if (!StringUtils.isEmpty(r.SSID)) {
                    list.add(new CloudFile(r.SSID, normalize(r.BSSID), r.capabilities, r.level));
                }
            }
        }
        return list;
    }

    public boolean isWifiVisible(String ssid) {
        for (CloudFile f : readScanResults()) {
            if (f.ssid.equals(ssid)) {
                return true;
            }
        }
        return false;
    }
}
