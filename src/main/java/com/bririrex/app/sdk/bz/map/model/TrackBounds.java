/*
 * Grows a latitude/longitude box point by point through include, then reports its spans, its
 * centre and the zoom that fits a box into a view. A NaN minLat marks a box that has no points
 * yet, and the spans read 0 and the centre null while it does.
 */
package com.bririrex.app.sdk.bz.map.model;

/**
 * 轨迹范围：包含的所有点在当前地图坐标系下的经纬度边界
 */
public class TrackBounds {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 18f;

    /**
     * NaN until the first valid point; the other three bounds mean nothing while it is NaN.
     */
    private double minLat = Double.NaN;
    private double maxLat;
    private double minLng;
    private double maxLng;

    public void include(GeoPoint point) {
        if (point == null || !point.isValid()) {
            return;
        }
        if (Double.isNaN(minLat)) {
            minLat = maxLat = point.lat;
            minLng = maxLng = point.lng;
        } else {
            minLat = Math.min(minLat, point.lat);
            maxLat = Math.max(maxLat, point.lat);
            minLng = Math.min(minLng, point.lng);
            maxLng = Math.max(maxLng, point.lng);
        }
    }

    public boolean isEmpty() {
        return Double.isNaN(minLat);
    }

    public double getLatSpan() {
        return isEmpty() ? 0 : maxLat - minLat;
    }

    public double getLngSpan() {
        return isEmpty() ? 0 : maxLng - minLng;
    }

    /**
     * 范围中心，坐标系与当前地图一致
     */
    public GeoPoint getCenter() {
        if (isEmpty()) {
            return null;
        }
        double lat = (minLat + maxLat) / 2;
        double lng = (minLng + maxLng) / 2;
        // The centre is wrapped in the LatLng type of the map in use, so included points are taken
        // as already in that map's coordinates.
        if (com.bririrex.app.sdk.SdkConfig.useGoogleMap) {
            return new GeoPoint(new com.google.android.gms.maps.model.LatLng(lat, lng));
        }
        return new GeoPoint(new com.baidu.mapapi.model.LatLng(lat, lng));
    }

    /**
     * 能在 width x height 像素内完整显示 bounds 的最大缩放级别（墨卡托投影，每级256像素）
     */
    public float getZoomLevel(int width, int height, TrackBounds bounds) {
        // Works on the passed bounds, not on this one; no bounds, an empty box or no view size
        // gives the closest zoom, 18.
        if (bounds == null || bounds.isEmpty() || width <= 0 || height <= 0) {
            return MAX_ZOOM;
        }
        double lngSpan = bounds.getLngSpan();
        double ySpan = Math.abs(mercatorY(bounds.maxLat) - mercatorY(bounds.minLat));
        // Each axis gives the zoom at which its span just fills the view; the smaller one fits
        // both, and a zero span leaves the other axis to decide. Example: width 1080 px and a 0.1
        // degree longitude span give log2(1080 * 360 / 25.6), about 13.9.
        double zoomW = lngSpan <= 0 ? MAX_ZOOM : log2(width * 360.0 / (256.0 * lngSpan));
        double zoomH = ySpan <= 0 ? MAX_ZOOM : log2(height / (256.0 * ySpan));
        float zoom = (float) Math.min(zoomW, zoomH);
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double mercatorY(double lat) {
        // Latitude is clamped to 85 degrees either side so the log stays finite; the result is a
        // normalized Mercator y, near 0 at the northern limit, 0.5 at the equator and near 1 at
        // the southern limit.
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, lat))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
