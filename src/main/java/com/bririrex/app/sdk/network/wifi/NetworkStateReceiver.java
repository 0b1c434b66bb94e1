/*
 * Turns the three broadcasts registered by NetworkMgr.init() into NetworkMgr updates. Scan results
 * and WiFi state changes both trigger the throttled scan notice. A WiFi state change also stores
 * the detailed state and, on connect or disconnect, records the original network or dispatches
 * switch events, while connectivity changes are only logged. It reads and writes the owner's
 * package-private fields directly, and it gets broadcasts only after init() has set wifiManager
 * and connectivityManager.
 */
package com.bririrex.app.sdk.network.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.network.helper.WifiHelper;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

class NetworkStateReceiver extends BroadcastReceiver {

    final NetworkMgr owner;

    NetworkStateReceiver(NetworkMgr owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            Logger.debug("NetworkMgr", "BroadcastReceiver wifiStateRecv action:SCAN_RESULTS_AVAILABLE_ACTION");
            owner.notifyScanResults();

        } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            // Without the NetworkInfo extra, the broadcast is ignored entirely.
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null) {
                owner.notifyScanResults();

                // Written before the switch, so getDetailedState reflects every state, not only
                // CONNECTED and DISCONNECTED.
                owner.detailedState = networkInfo.getDetailedState();
                Logger.debug("NetworkMgr",
                        "BroadcastReceiver wifiStateRecv action:NETWORK_STATE_CHANGED_ACTION: "
                                + owner.detailedState
                                + " isConnected():" + networkInfo.isConnected()
                                + " name:" + networkInfo.getExtraInfo()
                );
                switch (owner.detailedState) {
                    case CONNECTED:
                        WifiInfo info = owner.wifiManager.getConnectionInfo();
                        if (info != null) {
                            String bssid = WifiHelper.normalize(info.getBSSID());
                            String ssid = WifiHelper.normalize(info.getSSID());

                            // 连接到非设备wifi时记录为原始网络
                            if (!SdkManager.getInstance().settingsManager.isDeviceWifi(bssid, ssid) && owner.isNetworkAvailable()) {
                                owner.recordOriginalNetwork();
                                // 连接到原始记录wifi
                                owner.dispatchNetworkChange(3, owner.originalNetwork);
                            }

                            // Message 132097 carries the normalized SSID only when it is non-empty
                            // and does not contain "unknown".
                            if (!StringUtils.isEmpty(ssid) && !ssid.contains("unknown")) {
                                owner.sdkMgr.notifyMessage(132097, ssid);
                            }
                        }

                        break;
                    case DISCONNECTED:
                        // On disconnect, listeners get switch state false and 131842 is posted
                        // here, since dispatchNetworkChange posts nothing extra for action 1.
                        owner.dispatchNetworkChange(1, false);
                        owner.sdkMgr.notifyMessage(131842, false);
                        break;
                    default:
                        break;
                }
            }
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Both lookups are used only to build the log text.
            NetworkInfo mobileNetwork = owner.connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetwork = owner.connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            StringBuilder buf = new StringBuilder();
            buf.append("\n");
            // If the reason or extraInfo extra is absent, string concatenation appends "null".
            buf.append("REASON:" + intent.getStringExtra("reason"));
            buf.append(" INFO:" + intent.getStringExtra("extraInfo")).append("\n");

            if (mobileNetwork != null) {
                buf.append("gprs-Network: isConnected:" + mobileNetwork.isConnected() + " isAvailable:" + mobileNetwork.isAvailable() + " getExtraInfo:"
                        + mobileNetwork.getExtraInfo() + " getDetailedState:"
                        + mobileNetwork.getDetailedState()).append("\n");
            }
            if (wifiNetwork != null) {
                buf.append("wifi-Network: isConnected:" + wifiNetwork.isConnected() + " isAvailable:" + wifiNetwork.isAvailable() + " getExtraInfo:"
                        + wifiNetwork.getExtraInfo() + " getDetailedState:"
                        + wifiNetwork.getDetailedState()).append("\n");
            }

            Logger.debug("NetworkMgr", "BroadcastReceiver wifiStateRecv action:CONNECTIVITY_ACTION " + buf);

        }
    }
}
