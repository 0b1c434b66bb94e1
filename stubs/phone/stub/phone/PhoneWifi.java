// The phone's WiFi for the phone stand-in: it starts on a home network, its scans show the camera's
// hotspot and the home network, and joining a saved network with the hotspot's name connects to it
// when the password is the camera's (a wrong one disables the network, as Android does).
package stub.phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;

@Implements(WifiManager.class)
public class PhoneWifi extends ShadowWifiManager {
    static final String HOTSPOT_BSSID = "02:00:00:00:ca:01";
    static Context context;
    static String hotspot;
    static String password;

    static void seeHotspot(Context app, String ssid, String pass) {
        context = app;
        hotspot = ssid;
        password = pass;
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = HOTSPOT_BSSID;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        result.level = -40;
        result.frequency = 2437;
        ScanResult home = new ScanResult();
        home.SSID = "HomeWiFi";
        home.BSSID = "02:00:00:00:00:01";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        home.level = -60;
        home.frequency = 2412;
        shadowOf(wifi).setScanResults(Arrays.asList(result, home));
        connect("HomeWiFi", "02:00:00:00:00:01", -1, false);
    }

    @Implementation
    @Override
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        boolean ok = super.enableNetwork(netId, attemptConnect);
        WifiConfiguration config = getWifiConfiguration(netId);
        if (config == null || !("\"" + hotspot + "\"").equals(config.SSID)) {
            return ok;
        }
        if (("\"" + password + "\"").equals(config.preSharedKey)) {
            connect(hotspot, HOTSPOT_BSSID, netId, true);
        } else {
            config.getNetworkSelectionStatus().setNetworkSelectionDisableReason(
                    WifiConfiguration.NetworkSelectionStatus.DISABLED_BY_WRONG_PASSWORD);
        }
        return ok;
    }

    private static void connect(String ssid, String bssid, int netId, boolean announce) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setNetworkId(netId);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        if (announce) {
            Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi);
            context.sendBroadcast(changed);
        }
    }
}
