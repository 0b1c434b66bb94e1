/*
 * Turns a style number into settings for whichever map SDK SdkConfig.useGoogleMap selects: the map
 * type, an optional world-covering veil polygon, and track polylines built from location
 * snapshots. The Google and Baidu branches build the same four-corner rectangle. Results are typed
 * as Object or PolylineOverlayOptions, so callers stay SDK-neutral until they draw.
 */
package com.bririrex.app.sdk.bz.map.model;

import com.baidu.mapapi.map.BaiduMap;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.i.location.TrackSegment;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图样式：样式编号 0 无底图，1 普通地图；轨迹线颜色与宽度；
 * 普通地图上加一层半透明白色蒙层，使轨迹更醒目。
 */
public class MapStyles {
    public static final int STYLE_NONE = 0;
    public static final int STYLE_NORMAL = 1;

    /**
     * An ARGB int with full alpha.
     */
    private static final int TRACK_COLOR = 0xff2d8cf0;
    private static final int TRACK_WIDTH = 6;
    /**
     * Alpha 0x33 is 51 of 255, roughly 20% opaque white.
     */
    private static final int VEIL_COLOR = 0x33ffffff;

    public static int getTrackColor() {
        return TRACK_COLOR;
    }

    /**
     * 样式编号对应当前地图的地图类型
     */
    public static int getMapType(int style) {
        if (style == STYLE_NONE) {
            // Any style other than 0, including unknown numbers, gives the normal map type.
            return SdkConfig.useGoogleMap ? GoogleMap.MAP_TYPE_NONE : BaiduMap.MAP_TYPE_NONE;
        }
        return SdkConfig.useGoogleMap ? GoogleMap.MAP_TYPE_NORMAL : BaiduMap.MAP_TYPE_NORMAL;
    }

    /**
     * 样式的蒙层覆盖物（当前地图的PolygonOptions），无蒙层时返回null
     */
    public static Object getOverlay(int style) {
        // Only style 1 gets a veil; style 0 and unknown styles get none.
        if (style != STYLE_NORMAL) {
            return null;
        }
        if (SdkConfig.useGoogleMap) {
            List<com.google.android.gms.maps.model.LatLng> world = new ArrayList<com.google.android.gms.maps.model.LatLng>();
            // Latitude ±85 stays inside the range a Mercator map draws. Longitude stops at ±179.99
            // because -180 and 180 are the same meridian, which would collapse the left and right
            // edges.
            world.add(new com.google.android.gms.maps.model.LatLng(85, -179.99));
            world.add(new com.google.android.gms.maps.model.LatLng(85, 179.99));
            world.add(new com.google.android.gms.maps.model.LatLng(-85, 179.99));
            world.add(new com.google.android.gms.maps.model.LatLng(-85, -179.99));
            // strokeWidth 0 hides the outline on Google maps; the Baidu branch sets only the fill.
            return new com.google.android.gms.maps.model.PolygonOptions().addAll(world).fillColor(VEIL_COLOR).strokeWidth(0);
        }
        List<com.baidu.mapapi.model.LatLng> world = new ArrayList<com.baidu.mapapi.model.LatLng>();
        world.add(new com.baidu.mapapi.model.LatLng(85, -179.99));
        world.add(new com.baidu.mapapi.model.LatLng(85, 179.99));
        world.add(new com.baidu.mapapi.model.LatLng(-85, 179.99));
        world.add(new com.baidu.mapapi.model.LatLng(-85, -179.99));
        return new com.baidu.mapapi.map.PolygonOptions().points(world).fillColor(VEIL_COLOR);
    }

    /**
     * 轨迹片段的折线参数，点取自片段的GPS文件，关联数据为片段本身；点少于两个时返回null
     */
    public static PolylineOverlayOptions createOverlay(TrackSegment segment) {
        if (segment == null) {
            return null;
        }
        // Re-reads the merged GPS file through getLocations on every call.
        return fromSnapshots(segment.getLocations(), segment);
    }

    public static PolylineOverlayOptions fromSnapshots(List<LocationSnapshot> snapshots) {
        return fromSnapshots(snapshots, null);
    }

    private static PolylineOverlayOptions fromSnapshots(List<LocationSnapshot> snapshots, Object data) {
        List<GeoPoint> points = new ArrayList<GeoPoint>();
        if (snapshots != null) {
            for (LocationSnapshot s : snapshots) {
                // Invalid snapshots are dropped before counting, so a list with fewer than two
                // valid fixes gives null.
                if (s.isValid) {
                    points.add(s.toGeoPoint());
                }
            }
        }
        if (points.size() < 2) {
            return null;
        }
        // data is the segment when called from createOverlay and null from the public
        // fromSnapshots.
        return new PolylineOverlayOptions(points, TRACK_COLOR, TRACK_WIDTH, data);
    }
}
