package com.bririrex.app.sdk.bz.device;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;

import com.bririrex.app.sdk.SdkManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import static org.robolectric.Shadows.shadowOf;

import stub.camera.CameraServer;

/**
 * The phone's WiFi with the camera's hotspot in reach: joining a saved network with the
 * hotspot's name connects the phone to it when the password is the camera's, and disables the
 * network for a wrong password, as Android does.
 */
@Implements(WifiManager.class)
public class CameraHotspot extends ShadowWifiManager {

    @Implementation
    @Override
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        boolean ok = super.enableNetwork(netId, attemptConnect);
        WifiConfiguration config = getWifiConfiguration(netId);
        if (config != null && ("\"" + camera().device.ssid + "\"").equals(config.SSID)) {
            tryJoin(config, netId);
        }
        return ok;
    }

    /**
     * Rejoining the network last enabled: the camera's hotspot is not joined with a wrong
     * password (Robolectric's own reconnect would join any saved network).
     */
    @Implementation
    @Override
    protected boolean reconnect() {
        Pair<Integer, Boolean> last = getLastEnabledNetwork();
        WifiConfiguration config = last == null ? null : getWifiConfiguration(last.first);
        if (config != null && ("\"" + camera().device.ssid + "\"").equals(config.SSID)
                && !("\"" + camera().device.password + "\"").equals(config.preSharedKey)) {
            tryJoin(config, last.first);
            return true;
        }
        return super.reconnect();
    }

    private static CameraServer camera() {
        try {
            return CameraStandIn.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void tryJoin(WifiConfiguration config, int netId) {
        CameraServer camera = camera();
        if (("\"" + camera.device.password + "\"").equals(config.preSharedKey)) {
            join(camera.device.ssid, netId);
        } else {
            config.getNetworkSelectionStatus().setNetworkSelectionDisableReason(
                    WifiConfiguration.NetworkSelectionStatus.DISABLED_BY_WRONG_PASSWORD);
        }
    }

    private void join(String ssid, int netId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadowInfo = shadowOf(info);
        shadowInfo.setSSID(ssid);
        shadowInfo.setBSSID(CameraStandIn.BSSID);
        shadowInfo.setNetworkId(netId);
        setConnectionInfo(info);
        Context context = SdkManager.getInstance().context;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ShadowConnectivityManager shadowCm = shadowOf(cm);
        shadowCm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowCm.setActiveNetworkInfo(wifi);
        Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi);
        context.sendBroadcast(changed);
    }
}
