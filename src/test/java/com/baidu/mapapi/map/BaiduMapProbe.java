package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the Baidu map stand-in holds, and taps it, for the tests in other packages.
 */
public final class BaiduMapProbe {
    private BaiduMapProbe() {
    }

    /** The map of the first map view in the view tree under root. */
    public static BaiduMap find(View root) {
        if (root instanceof MapView) {
            return ((MapView) root).getMap();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                BaiduMap map = find(((ViewGroup) root).getChildAt(i));
                if (map != null) {
                    return map;
                }
            }
        }
        return null;
    }

    /** The view that draws the map: the stand-in shows it whenever the app resumes the map. */
    public static View view(BaiduMap map) {
        return map.view;
    }

    public static <T extends Overlay> List<T> overlays(BaiduMap map, Class<T> type) {
        List<T> list = new ArrayList<T>();
        for (Overlay overlay : map.overlaysCopy()) {
            if (type.isInstance(overlay)) {
                list.add(type.cast(overlay));
            }
        }
        return list;
    }

    /** The position the map shows as the phone's (or the followed camera's), null for none. */
    public static MyLocationData myLocation(BaiduMap map) {
        return map.myLocationData;
    }

    /** A finger tap on the map at point, away from any marker. */
    public static void tap(BaiduMap map, LatLng point) {
        map.mapClickListener.onMapClick(point);
    }
}
