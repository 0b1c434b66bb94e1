// The phone's WiFi for the phone stand-in and the tests: its scans show the home network and the
// camera's hotspot, under the name and password the camera stand-in has now; the phone joins a
// network in reach by name, as from its own WiFi settings (which saves it), rejoins a saved network
// in reach, and joins a saved network with the hotspot's name when the password is the camera's (a
// wrong one disables the network, as Android does); a phone on the hotspot falls back to its home
// network when the hotspot goes down.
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
import android.util.Pair;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stub.camera.CameraServer;
import stub.camera.DeviceRoutes;

@Implements(WifiManager.class)
public class PhoneWifi extends ShadowWifiManager {
    public static final String HOTSPOT_BSSID = "02:00:00:00:ca:01";
    public static final String HOME = "HomeWiFi";
    static final String HOME_BSSID = "02:00:00:00:00:01";
    static DeviceRoutes camera;
    @RealObject
    WifiManager realWifi;

    /** The networks in reach: the home network and, when a camera is given, its hotspot. */
    public static void inReach(Context app, CameraServer server) {
        camera = server == null ? null : server.device;
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        List<ScanResult> results = new ArrayList<>();
        if (camera != null) {
            results.add(scanResult(camera.ssid, HOTSPOT_BSSID, -40, 2437));
        }
        results.add(scanResult(HOME, HOME_BSSID, -60, 2412));
        shadowOf(wifi).setScanResults(results);
    }

    /** Joins the network in reach of that name, as the phone's own WiFi settings do. */
    public static void join(Context app, String ssid) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        for (ScanResult result : wifi.getScanResults()) {
            if (result.SSID.equals(ssid)) {
                // a network joined from the WiFi settings is saved
                WifiConfiguration config = new WifiConfiguration();
                config.SSID = "\"" + ssid + "\"";
                connect(app, ssid, result.BSSID, wifi.addNetwork(config));
                return;
            }
        }
        throw new IllegalArgumentException(ssid + " is not in reach");
    }

    /**
     * The camera's hotspot goes down as the camera restarts: a phone on it falls back to its saved
     * home network, as Android does.
     */
    public static void hotspotDown(Context app) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        if (!HOTSPOT_BSSID.equals(wifi.getConnectionInfo().getBSSID())) {
            return;
        }
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if (config.SSID.equals("\"" + HOME + "\"")) {
                connect(app, HOME, HOME_BSSID, config.networkId);
            }
        }
    }

    private static ScanResult scanResult(String ssid, String bssid, int level, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        result.level = level;
        result.frequency = frequency;
        return result;
    }

    @Implementation
    @Override
    protected List<ScanResult> getScanResults() {
        List<ScanResult> results = super.getScanResults();
        for (ScanResult result : results != null ? results : new ArrayList<ScanResult>()) {
            if (camera != null && HOTSPOT_BSSID.equals(result.BSSID)) {
                // the hotspot goes by the name the camera has now
                result.SSID = camera.ssid;
            }
        }
        return results;
    }

    @Implementation
    @Override
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        boolean ok = super.enableNetwork(netId, attemptConnect);
        WifiConfiguration config = getWifiConfiguration(netId);
        if (isHotspot(config)) {
            tryJoin(config, netId);
        } else if (config != null && attemptConnect) {
            // another saved network is joined when it is in reach
            for (ScanResult result : getScanResults()) {
                if (config.SSID.equals("\"" + result.SSID + "\"")) {
                    connect((Context) ReflectionHelpers.getField(realWifi, "mContext"), result.SSID, result.BSSID, netId);
                }
            }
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
        if (isHotspot(config)) {
            tryJoin(config, last.first);
            return true;
        }
        return super.reconnect();
    }

    private static boolean isHotspot(WifiConfiguration config) {
        return config != null && camera != null && ("\"" + camera.ssid + "\"").equals(config.SSID);
    }

    private void tryJoin(WifiConfiguration config, int netId) {
        if (("\"" + camera.password + "\"").equals(config.preSharedKey)) {
            // the phone the app asked: the context this WifiManager belongs to
            connect((Context) ReflectionHelpers.getField(realWifi, "mContext"), camera.ssid, HOTSPOT_BSSID, netId);
        } else {
            config.getNetworkSelectionStatus().setNetworkSelectionDisableReason(
                    WifiConfiguration.NetworkSelectionStatus.DISABLED_BY_WRONG_PASSWORD);
        }
    }

    private static void connect(Context context, String ssid, String bssid, int netId) {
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
        Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi);
        context.sendBroadcast(changed);
    }
}
