/*
 * Entry point for connecting to a device. It checks whether the phone's current network is enough
 * and, if so, verifies directly through ConnectTask; otherwise it asks NetworkMgr to switch
 * networks, with a ConnectResultHandler listening. The static connecting flag is raised here and
 * lowered by whichever path finishes the attempt.
 */
package com.bririrex.app.ui.helper;

import android.content.Context;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.network.wifi.NetworkMgr;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.dialog.ValueValidator;

public class DeviceConnector {
    static boolean connecting;

    public static boolean isConnecting() {
        return connecting;
    }

    public static void connectDevice(Context context, DeviceInfo device, ValueValidator callback, boolean autoSwitch, boolean showProgress) {
        DeviceConnector.connecting = true;
        final NetworkMgr networkMgr = SdkManager.getInstance().taskManager.deviceCtrl;
        // Type-2 devices without autoSwitch accept any Wi-Fi or mobile connection; every other
        // case needs the device's exact bssid, ssid and security type.
        if ((device.deviceType == 2 && !autoSwitch)
                ? networkMgr.wifiHelper.isConnected() || networkMgr.isMobileConnected()
                : networkMgr.wifiHelper.isConnectedTo(device.bssid, device.ssid, device.securityType)) {
            networkMgr.notifyDeviceSwitch(false, device);
            Logger.debug("NetworkUtils", "device.isConnected:" + device.isConnected);
            if (!device.isConnected) {
                new ConnectTask("devMgr_connectToDev", device, callback).start();
            } else {
                DeviceConnector.connecting = false;

                if (null != callback) {
                    callback.validate(0, true);
                }
            }
        } else {
            ConnectResultHandler listener = new ConnectResultHandler(context, showProgress, callback, device);
            long wait_timeOut = 20000L;
            // 未设置完整超时且类型不为2的设备，超时减半
            if (!device.useFullTimeout && device.deviceType != 2) {
                // 20000 is halved to 10000 unless the device asks for the full timeout or is type
                // 2.
                wait_timeOut = wait_timeOut / 2;
            }
            networkMgr.connectDevice(device, wait_timeOut, listener);
        }
    }

    public static void connectDevice(Context context, DeviceInfo device, ValueValidator callback, boolean showProgress) {
        // Forces connectMode 0, which ConnectTask and ConnectRetryTask pass on to verifyDevice.
        device.connectMode = 0;
        connectDevice(context, device, callback, false, showProgress);
    }

    /**
     * 设置连接状态回调
     */
    public static void setConnectCallback(LevelHolder holder) {
        SdkManager.getInstance().taskManager.deviceCtrl.checkNetworkState(holder);
    }

    public static boolean isDeviceConnected() {
        NetworkMgr mgr = SdkManager.getInstance().taskManager.deviceCtrl;
        // Answers from NetworkMgr.isNetworkAvailable, not from any DeviceInfo.
        return mgr.isNetworkAvailable();
    }
}
