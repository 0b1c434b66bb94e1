/*
 * Holds the default map position. init replaces it with the newer of the phone's last GPS and
 * network fixes, after conversion by PositionUtil.
 */
package com.bririrex.app.sdk.map.coord;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图的默认位置（BD09）：手机最近一次的定位，没有时为北京
 */
public class DefaultLocation {
    public static LatLng DEFAULT_LATLNG = new LatLng(39.915091, 116.403943);

    public static void init(Context context) {
        // Without a context or a location service, the Beijing default is kept.
        LocationManager lm = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                // Keeps the fix with the later timestamp. A provider with no fix returns null and
                // is skipped.
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // 该定位方式不可用
            }
        }
        if (best != null) {
            // bd holds latitude then longitude, matching the LatLng constructor.
            double[] bd = PositionUtil.convertCoordinate(best.getLatitude(), best.getLongitude(), 0, 1);
            DEFAULT_LATLNG = new LatLng(bd[0], bd[1]);
        }
    }
}
