/*
 * Tracks the phone's WiFi and mobile links, remembers the network the phone was on before joining
 * a device hotspot, and switches between that original network and device networks. init() must
 * run before most methods, because it fetches the WifiManager and ConnectivityManager, builds the
 * helpers and registers NetworkStateReceiver, which calls back into notifyScanResults,
 * recordOriginalNetwork and dispatchNetworkChange. originalNetwork is a single WifiRecord passed
 * to WifiHelper; recordOriginalNetwork overwrites it in place and restoreWifi reads it to rejoin.
 * Network changes go out to registered StateListeners through dispatchNetworkChange, and
 * lastAction keeps the latest kind so notifyDeviceSwitch can skip repeats.
 */
package com.bririrex.app.sdk.network.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.bz.phone.StateListener;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.bz.network.helper.MobileHelper;
import com.bririrex.app.sdk.bz.network.helper.WifiHelper;
import com.bririrex.app.sdk.bz.network.model.ConnectRecord;
import com.bririrex.app.sdk.bz.network.model.WifiRecord;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.utils.LogcatUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NetworkMgr extends NetworkBase {
    private Context                 context;
    /**
     * Package-private so NetworkStateReceiver can read it; it stays null until init().
     */
    WifiManager               wifiManager;
    /** 获取手机网络状态，移动网络（gprs）和wifi网络 */
    ConnectivityManager       connectivityManager;
    /**
     * wifi相关
     */
    public WifiHelper         wifiHelper;
    public MobileHelper       mobileHelper;
    /**
     * Created once in init() and then filled in place by recordOriginalNetwork, so WifiHelper,
     * which got the same reference, sees each update.
     */
    WifiRecord              originalNetwork;
    /**
     * Written by NetworkStateReceiver on each WiFi state broadcast that carries a NetworkInfo; it
     * is null until the first such broadcast.
     */
    NetworkInfo.DetailedState detailedState;
    /** 最近一次网络状态扫描时间 */
    private long              lastScanTime;
    /**
     * The list itself is the lock in addListener, removeListener and dispatchNetworkChange.
     */
    private ArrayList<StateListener>   listeners;
    /**
     * Taken from sdkMgr.sysInfo; here it is only asked whether the app is in the foreground.
     */
    private StatusMonitor     originalRecordHolder;
    /**
     * 恢复网络次数计数，每3次通知一次原始网络状态
     */
    private int               pollCount = 0;
    /**
     * Kind of the last non-null dispatch (1 switch state, 2 device, 3 original network). It starts
     * at 1, so the first notifyDeviceSwitch is not suppressed.
     */
    private int               lastAction = 1;
    /**
     * Listener for the current reconnectDevice attempt; hasOriginalRecord reports whether it has
     * not been canceled.
     */
    private ConnectRecord connectRecord = new ConnectRecord(null);
    /**
     * Set only at the end of init(); until then dispatchNetworkChange and restoreWifi do nothing.
     */
    private boolean           initialized = false;
    /**
     * wifi状态接收
     */
    private BroadcastReceiver wifiReceiver = new NetworkStateReceiver(this);
    PhoneMgr sdkMgr;

    /**
     * Only stores references. Call init() before the query methods, which use wifiManager and
     * connectivityManager.
     */
    public NetworkMgr(PhoneMgr sdkMgr, Context context) {
        this.sdkMgr = sdkMgr;
        this.context = context;
        originalRecordHolder = sdkMgr.sysInfo;
        listeners = new ArrayList<>();
    }

    public void init() {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Must come before the WifiHelper constructor, which takes this record.
        originalNetwork = new WifiRecord();
        wifiHelper = new WifiHelper(this, wifiManager, connectivityManager, originalNetwork);
        mobileHelper = new MobileHelper(context, connectivityManager);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(wifiReceiver, filter);
        initialized = true;
    }

    /**
     * Starts watching: the phone's network as it is now is the original one.
     */
    public void start() {
        reset();
    }

    /**
     * Whether the phone can join the device again: WiFi is on and the device's hotspot is seen,
     * or the device is reached over any link.
     */
    public boolean canConnect(DeviceInfo info) {
        // Type 2 devices need only a working mobile or WiFi link, with no hotspot check.
        if (info.deviceType == 2 || info.connectType == 2) {
            return isNetworkAvailable();
        }
        // For other devices WiFi must be on; already being on the device counts even when its SSID
        // is missing from the scan.
        return isWifiEnabled() && (isConnectedTo(info) || wifiHelper.isWifiVisible(info.ssid));
    }

    /**
     * With a null listener, checkNetworkState schedules a WifiWaitTask only when no network is up.
     * The original network is then recorded at once, not after that wait.
     */
    public void reset() {
        checkNetworkState((LevelHolder) null);
        // 记录当前状态
        recordOriginalNetwork();
    }

    /**
     * Throttled. It is called on scan results and on every WiFi state change but acts at most once
     * per window, because the test is strictly greater than 2000 ms. For example, calls at 0, 1500
     * and 2500 ms act at 0 and 2500 only.
     */
    final void notifyScanResults() {
        long now = System.currentTimeMillis();
        if (now - lastScanTime > 2000) {
            lastScanTime = now;

            wifiHelper.resetSearchCount();
            sdkMgr.notifyMessage(131587, null);
        }
    }

    /**
     * Null and duplicates are ignored, so each listener is called once per dispatch however often
     * it is added.
     */
    public void addListener(StateListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                if (!listeners.contains(listener)) listeners.add(listener);
            }
        }
    }

    /**
     * Null is ignored, and removing a listener that is not in the list changes nothing.
     */
    public void removeListener(StateListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Runs only after init() and only for a non-null obj. lastAction is updated for any such
     * action, even one outside 1 to 3. obj must be a DeviceInfo for action 2, a WifiRecord for 3
     * and a Boolean for 1. If a listener throws, including on a wrong cast, the error is logged
     * and the other listeners are still called. The calls run while the list lock is held.
     */
    public void dispatchNetworkChange(int action, Object obj) {
        if (initialized) {
            synchronized (listeners) {
                // Logged before the null check, so ignored calls are traced too.
                LogcatUtils.logWithStack("NetworkMgr", "notifyNetworkSwitchChange action:" + action + " obj:" + obj);
                if (obj != null) {
                    lastAction = action;
                    for (StateListener _listener : listeners) {
                        try {
                            Logger.debug("NetworkMgr", "notifyNetworkSwitchChange listener:" + _listener.getClass().getName());
                            if (2 == action) {// device network
                                _listener.onFileSelected((DeviceInfo) obj);
                            } else if (3 == action) {// phone's original network
                                _listener.onDeviceEvent((WifiRecord) obj);
                            } else if (1 == action) {// network switch state
                                _listener.setEnabled((Boolean) obj);
                            }
                        } catch (Exception e) {
                            Logger.error("NetworkMgr", _listener.getClass().getName() + " " + action + " " + obj, e);
                        }
                    }
                    // The follow-up messages go out after every listener has run, and only for
                    // actions 2 and 3; action 1 posts none.
                    if (2 == action) {
                        sdkMgr.notifyMessage(131842, false);
                    } else if (3 == action) {
                        sdkMgr.notifyMessage(131841, null);
                    }
                }
            }
        }
    }

    /**
     * 现在的设备网络是否是某一个设备网络
     */
    public boolean isConnectedToDevice() {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            String bssid = info.getBSSID();
            String ssid = info.getSSID();
            if (!StringUtils.isEmpty(bssid) && !StringUtils.isEmpty(ssid)) {
                // A BSSID stored for any known device decides the result at once, whatever the
                // SSID.
                if (SdkManager.getInstance().settingsManager.getDeviceByBssid(WifiHelper.normalize(bssid)) != null) return true;
                // 排除原始热点的ssid
                if (bssid.equals(originalNetwork.bssid)
                        || WifiHelper.normalize(bssid).equals(WifiHelper.normalize(originalNetwork.macAddress))) {
                    // The BSSID matches the recorded original BSSID or MAC. The original SSID then
                    // means the phone is on its own network; any other SSID is looked up among the
                    // known devices.
                    if (ssid.equals(originalNetwork.ssid)) {
                        return false;
                    }
                    if (SdkManager.getInstance().settingsManager.getDeviceBySsid(WifiHelper.normalize(ssid)) != null) return true;
                }
            }
        }
        // Also the result when the connection info, BSSID or SSID is missing.
        return false;
    }

    /**
     * 是否连接对应设备
     */
    public boolean isConnectedTo(DeviceInfo deviceInfo) {
        // Unlike isConnectedToDevice, this returns false before init() instead of using a null
        // wifiManager.
        if (wifiManager == null) return false;
        WifiInfo info = wifiManager.getConnectionInfo();
        if (deviceInfo != null && info != null) {
            String bssid = info.getBSSID();
            String ssid = info.getSSID();
            if (!StringUtils.isEmpty(bssid) && !StringUtils.isEmpty(ssid)) {
                // The normalized current BSSID is compared with the stored bssid of the device and
                // of each sub-device, so stored values must already be normalized to match.
                if (WifiHelper.normalize(bssid).equals(deviceInfo.bssid)) return true;
                if (deviceInfo.subDevices != null) {
                    for (DeviceInfo chInfo : deviceInfo.subDevices) {
                        if (WifiHelper.normalize(bssid).equals(chInfo.bssid)) return true;
                    }
                }

                // 排除原始热点的ssid
                if (bssid.equals(originalNetwork.bssid)
                        || WifiHelper.normalize(bssid).equals(WifiHelper.normalize(originalNetwork.macAddress))) {
                    // SSID matching is tried only when the BSSID equals the recorded original, and
                    // never when the SSID equals the original SSID.
                    if (ssid.equals(originalNetwork.ssid)) {
                        return false;
                    }
                    if (WifiHelper.normalize(ssid).equals(deviceInfo.ssid)) return true;
                    if (deviceInfo.subDevices != null) {
                        for (DeviceInfo chInfo : deviceInfo.subDevices) {
                            if (WifiHelper.normalize(ssid).equals(chInfo.ssid)) return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isMobileConnected() {
        // A missing mobile NetworkInfo counts as not connected.
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null) return info.isConnected();
        return false;
    }

    public boolean isWifiConnected() {
        // Returns false before init(), while wifiHelper is still null.
        return wifiHelper == null ? false : wifiHelper.isConnected();
    }

    /**
     * 手机连接的WiFi可以上网，即连着WiFi而不是设备热点
     */
    public boolean isInternetWifiConnected() {
        // A WiFi link that is recognized as a device's does not count.
        return isWifiConnected() && !isConnectedToDevice();
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public boolean isNetworkAvailable() {
        return isMobileConnected() || isWifiConnected();
    }

    public void notifyDeviceSwitch(boolean force, DeviceInfo info) {
        // Without force, a repeat device notice is dropped while lastAction is still 2. For
        // example, two successful connects in a row dispatch once unless an action 1 or 3 comes
        // between them.
        if (force || lastAction != 2) {
            dispatchNetworkChange(2, info);
        }
    }

    /**
     * 连接到设备热点
     */
    public void connectDevice(DeviceInfo info, LevelHolder listener) {
        // Uses a 20000 ms timeout, passed on as overTime.
        connectDevice(info, 20000L, listener);
    }

    public void connectDevice(DeviceInfo info, long overTime, LevelHolder listener) {
        LogcatUtils.logWithStack("NetworkMgr", info);
        // Results are reported only through the listener, so without one nothing is attempted.
        if (listener == null) return;

        if (info == null) {
            // A null device is reported to the listener as code 196865.
            listener.onLevelChanged(196865);
            return;
        }

        boolean connStart;
        // Type 2 devices need no hotspot join, so the attempt counts as started whenever WiFi or
        // mobile is already connected.
        if (info.deviceType == 2) {
            connStart = wifiHelper.isConnected() || isMobileConnected();
        } else {
            connStart = wifiHelper.connect(info.bssid, info.ssid, info.password);
        }
        // The listener decides from the start result and WiFi readiness whether the outcome is
        // final. If it returns true nothing more runs, and an attempt that did start is announced
        // as a device switch.
        if (listener.checkState(connStart,
                wifiHelper.isWifiReady())) {
            if (connStart) notifyDeviceSwitch(false, info);
            return;
        }

        // Otherwise a WifiConnector named NetworkConnectTask is started with the timeout to carry
        // the attempt on.
        new WifiConnector(this, "NetworkConnectTask", listener, info, overTime).start();
    }

    /**
     * 连接初始的wifi（非设备wifi）
     */
    public void checkNetworkState(LevelHolder listener) {
        if (SdkConfig.isDebug) {
            LogcatUtils.logWithStack("NetworkMgr", null);
        }
        // By operator precedence this is (no listener and a network is up) or (a listener that
        // accepts the state). For example, a null listener with mobile data up returns here, while
        // a null listener with nothing connected schedules WifiWaitTask.
        if (listener == null && isNetworkAvailable() || listener != null
                && listener.checkState(isNetworkAvailable(), isWifiConnected())) {
            return;
        }

        TaskExecutor.execute(new WifiWaitTask(this, listener));
    }

    private void cancelRecord() {
        // The canceled record stays in the field until reconnectDevice replaces it.
        connectRecord.cancel();
    }

    public boolean hasOriginalRecord() {
        // restoreWifi cancels the record, and checkOriginalNetwork re-records only when this is
        // false.
        return !connectRecord.isCanceled();
    }

    public void reconnectDevice() {
        DeviceInfo info = SdkManager.getInstance().settingsManager.getCurrentDevice();
        // Nothing is done when no device is current, or for type 2 devices, which are not joined
        // by hotspot.
        if (info == null || info.deviceType == 2) return;
        if (!isConnectedTo(info)) {
            // The current network is saved as the original before the phone leaves it, and the
            // previous attempt is canceled so only one ConnectRecord is live.
            recordOriginalNetwork();
            cancelRecord();
            // The attempt uses the object returned by copy() rather than the settings device, with
            // a 40000 ms timeout and the new record as its listener.
            DeviceInfo copy = info.copy();
            connectRecord = new ConnectRecord(copy);
            connectDevice(copy, 40000L, connectRecord);
        }
    }

    public void autoConnect() {
        // Not forced, so it acts only while the app is in the foreground.
        restoreWifi(false);
    }

    public void restoreWifi(boolean force) {
        if (!initialized) return;
        // 仅在App前台才重置原有状态
        if (force || originalRecordHolder.isAppForeground()) {
            // Any pending device reconnect is canceled before the switch back.
            cancelRecord();
            // When the config flag is set, device WiFi entries are removed first;
            // removeDeviceWifis also dispatches switch state true.
            if (SdkManager.getInstance().fileManager.config.removeDeviceWifi) {
                removeDeviceWifis();
            }

            // 每3次恢复提供一次原始网络状态给应用模块使用
            if (pollCount++ % 3 == 0 && SdkManager.getInstance().isReady()&&
                    NetworkMgr.this.isNetworkAvailable()) {
                // pollCount is post-incremented before the other checks, so it rises on every
                // restore that gets this far. Only counts 0, 3, 6 and so on qualify, and then only
                // if the SDK is ready and a network is up.
                dispatchNetworkChange(3, originalNetwork);
            }

            // 手机wifi未开启
            if (!originalNetwork.wifiEnabled) {
                // When the recorded state has WiFi off, the helper's enable() is the only step and
                // no network is chosen.
                wifiHelper.enable();
            } else {
                if (originalNetwork.wifiInfo != null) {
                    // If the phone is already on the original access point (same BSSID), the
                    // record's WifiInfo is refreshed and nothing else is done.
                    if (isWifiConnected()) {
                        WifiInfo info = wifiManager.getConnectionInfo();
                        if (info != null && !StringUtils.isEmpty(info.getBSSID()) &&
                                info.getBSSID().equals(originalNetwork.wifiInfo.getBSSID())) {
                            originalNetwork.wifiInfo = info;
                            return;
                        }
                    }

                    // A saved networkId of 0 or above is re-enabled with true as the second
                    // argument, asking the system to connect to it. If that network is not a known
                    // device's, the restore ends there.
                    if (originalNetwork.wifiInfo.getNetworkId() > -1) {
                        wifiManager.enableNetwork(originalNetwork.wifiInfo.getNetworkId(), true);

                        String ssid = originalNetwork.wifiInfo.getSSID();
                        String bssid = originalNetwork.wifiInfo.getBSSID();
                        // 原始网络不是设备网络
                        if (SdkManager.getInstance().settingsManager.getDeviceBySsid(WifiHelper.normalize(ssid)) == null && SdkManager.getInstance().settingsManager.getDeviceByBssid(WifiHelper.normalize(bssid)) == null) {
                            return;
                        }
                    }
                }

                // Reached when no WifiInfo was saved, the saved networkId is negative, or the
                // saved network belongs to a device; the helper's reconnectWifi is the fallback.
                Logger.warn("NetworkMgr", "normal wifi record exception.");
                wifiHelper.reconnectWifi();
            }
        }
    }

    /**
     * 记录手机原始wifi状态，wifi是否开启，连接的wifi热点ssid, bssid, mac等等
     */
    public void recordOriginalNetwork() {
        originalNetwork.wifiEnabled = wifiManager.isWifiEnabled();
        // When WiFi is off or there is no connection info, only wifiInfo and wifiConnected are
        // cleared. bssid, ssid and macAddress keep their old values, which isConnectedTo and
        // isConnectedToDevice still compare against.
        if (!originalNetwork.wifiEnabled) {
            originalNetwork.wifiInfo = null;
            originalNetwork.wifiConnected = false;

        } else {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info == null) {
                originalNetwork.wifiInfo = null;
                originalNetwork.wifiConnected = false;

            } else {
                originalNetwork.wifiInfo = info;
                // Stored raw, not normalized, so they must be compared with the raw values from
                // the connection info.
                originalNetwork.bssid = info.getBSSID();
                originalNetwork.ssid = info.getSSID();
                originalNetwork.macAddress = info.getMacAddress();

                NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // A missing WiFi NetworkInfo counts as not connected.
                originalNetwork.wifiConnected = network != null && network.isConnected();
            }
        }
        Logger.warn("NetworkMgr", "recordOriginalNetwork " + originalNetwork.toString());
    }

    public void refreshRecord() {
        recordOriginalNetwork();
    }

    void checkOriginalNetwork() {
        // Re-records only when no reconnect record is live and the phone is not on a network
        // recognized as a device's.
        if (!hasOriginalRecord() && !isConnectedToDevice()) {
            recordOriginalNetwork();
        }
    }

    public NetworkInfo.DetailedState getDetailedState() {
        return detailedState;
    }

    public void removeDeviceWifis() {
        LogcatUtils.logWithStack("NetworkMgr", "removeDeviceWifis");
        // Listeners get switch state true before any entry is removed.
        dispatchNetworkChange(1, true);
        // 断开连接的设备网络
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            String bssid = WifiHelper.normalize(info.getBSSID());
            String ssid = WifiHelper.normalize(info.getSSID());
            // The current network is removed when its normalized BSSID passes EventRecord's check
            // or settings know the pair as device WiFi.
            if (EventRecord.isValidBssid(bssid)
                    || SdkManager.getInstance().settingsManager.isDeviceWifi(bssid, ssid)) {
                wifiManager.removeNetwork(info.getNetworkId());
            }
        }
        // 已知网络列表去除设备网络
        List<WifiConfiguration> wifis = wifiHelper.getConfiguredNetworks();
        if (wifis != null && !wifis.isEmpty()) {
            for (WifiConfiguration wifi : wifis) {
                // A saved entry is removed when it has priority 49577 and an SSID with a supported
                // model prefix. Otherwise it is removed when its normalized SSID equals the ssid
                // of any mediaFiles entry.
                if (wifi.priority == 49577 && DevModelRules.isModelPrefixSupported(WifiHelper.normalize(wifi.SSID))) {
                    wifiManager.removeNetwork(wifi.networkId);
                } else if (sdkMgr.mediaFiles != null) {
                    boolean hasDevice = false;
                    for (DeviceInfo deviceInfo : sdkMgr.mediaFiles) {
                        // deviceInfo.ssid is dereferenced directly, so each entry needs a non-null
                        // ssid.
                        if (deviceInfo.ssid.equals(WifiHelper.normalize(wifi.SSID))) {
                            hasDevice = true;
                            break;
                        }
                    }
                    if (hasDevice) wifiManager.removeNetwork(wifi.networkId);
                }
            }
        }
    }

    public void removeNetwork(int networkId) {
        // Does nothing unless the config flag is set and networkId is 0 or above, so -1 from
        // findNetworkId is ignored.
        if (SdkManager.getInstance().fileManager.config.removeDeviceWifi && networkId >= 0) {
            wifiManager.removeNetwork(networkId);
        }
    }

    public int findNetworkId(String bssid) {
        // Only the current connection is checked: its normalized BSSID must equal the argument,
        // which must therefore be normalized too. Otherwise, or for an empty argument, the result
        // is -1.
        if (!StringUtils.isEmpty(bssid)) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null && bssid.equals(WifiHelper.normalize(info.getBSSID()))) {
                return info.getNetworkId();
            }
        }
        return -1;
    }

    /**
     * 按设备型号返回设备默认Ip，execScan为true时返回空列表
     *
     * @return 设备Ip列表
     */
    public synchronized List<DeviceInfo> searchDevice(boolean execScan, CloudFile camera) {
        List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
        // The list is empty when execScan is true or camera is null. Otherwise it holds one
        // DeviceInfo for the main or the alternate camera host, chosen from the camera's ssid,
        // with null treated as empty.
        if (!execScan) {
            try {
                Logger.debug("NetworkMgr", "---getDhcpInfo():" + wifiManager.getDhcpInfo());
                if (camera != null) {
                    if (DevModelRules.isHostSupported(StringUtils.nullToEmpty(camera.ssid), ""))
                        deviceInfos.add(new DeviceInfo(Constants.cameraHost));
                    else
                        deviceInfos.add(new DeviceInfo(Constants.cameraAltHost));
                }
            } catch (Exception e) {
                // An exception leaves the list empty and is only logged.
                Logger.error("NetworkMgr", "NetworkMgr.searchDevice", e);
            }
        }
        return deviceInfos;
    }

    public boolean isDeviceReachable(String ip) {
        try {
            URL url;
            if (!TextUtils.isEmpty(ip)) {
                // The request is a plain GET to the query_devinfo path on the camera port; only
                // HTTP 200 counts as reachable.
                url = new URL(String.format("http://%s:%d/?query_devinfo", ip, Constants.cameraPort));
            } else {
                return false;
            }

            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            try {
                // Short timeouts (350 ms to connect, 150 ms to read) make a slow host fail fast,
                // and the timeout exception becomes false in the outer catch.
                c.setConnectTimeout(350);
                c.setReadTimeout(150);
                return c.getResponseCode() == 200;
            } finally {
                // Runs whether getResponseCode returns or throws.
                c.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
