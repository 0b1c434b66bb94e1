/*
 * Holds map-neutral polyline settings and turns them into a new Baidu or Google PolylineOptions on
 * each call, converting the GeoPoints through MapUtils; the caller data rides along for the
 * overlay built from them.
 */
package com.bririrex.app.sdk.bz.map.model;

import com.bririrex.app.sdk.map.coord.MapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 两种地图通用的折线参数：点、颜色、宽度、可见性及关联数据，
 * 按需生成百度或谷歌的PolylineOptions。
 */
public class PolylineOverlayOptions {
    private final List<GeoPoint> points = new ArrayList<GeoPoint>();
    private final int color;
    private final int width;
    private boolean visible = true;
    private final Object data;

    public PolylineOverlayOptions(List<GeoPoint> points, int color, int width, Object data) {
        // The points are copied, so later changes to the caller's list don't reach the options; a
        // null list gives no points.
        if (points != null) {
            this.points.addAll(points);
        }
        this.color = color;
        this.width = width;
        this.data = data;
    }

    public PolylineOverlayOptions visible(boolean visible) {
        // Visibility defaults to true; returning this lets calls be chained.
        this.visible = visible;
        return this;
    }

    public List<GeoPoint> getPoints() {
        return points;
    }

    public Object getData() {
        return data;
    }

    public com.baidu.mapapi.map.PolylineOptions getOptions() {
        return new com.baidu.mapapi.map.PolylineOptions().width(width).color(color)
                .points(MapUtils.toBaiduLatLngs(points)).visible(visible);
    }

    public com.google.android.gms.maps.model.PolylineOptions getGoogleOptions() {
        return new com.google.android.gms.maps.model.PolylineOptions().width(width).color(color)
                .addAll(MapUtils.toGoogleLatLngs(points)).visible(visible);
    }
}
