/*
 * Wraps one Baidu or Google polyline plus caller data, forwarding each call to whichever SDK type
 * the held object is and doing nothing, or returning false, for any other. The line's colour is
 * read once at construction so setIdle can switch between the idle grey and that colour and back.
 * setPoints replaces the whole path, while setPosition grows it one point at a time and skips
 * repeats.
 */
package com.bririrex.app.sdk.bz.map.model;

import com.bririrex.app.sdk.map.coord.MapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图折线覆盖物，包装百度或谷歌的Polyline及其关联数据。
 * 空闲状态（idle）下折线显示为灰色。
 */
public class PolylineOverlay {
    public static final int IDLE_COLOR = 0xff9e9e9e;

    /**
     * A Baidu or Google Polyline; other objects make the setters no-ops and isVisible false.
     */
    private final Object polyline;
    /**
     * Caller data handed back unchanged by getData; nothing in this class reads it.
     */
    private final Object data;
    /**
     * Colour restored by setIdle(false); for an object of neither SDK it falls back to
     * MapStyles.getTrackColor().
     */
    private final int color;

    public PolylineOverlay(Object polyline, Object data) {
        this.polyline = polyline;
        this.data = data;
        if (polyline instanceof com.baidu.mapapi.map.Polyline) {
            color = ((com.baidu.mapapi.map.Polyline) polyline).getColor();
        } else if (polyline instanceof com.google.android.gms.maps.model.Polyline) {
            color = ((com.google.android.gms.maps.model.Polyline) polyline).getColor();
        } else {
            color = MapStyles.getTrackColor();
        }
    }

    public Object getData() {
        return data;
    }

    public void setVisible(boolean visible) {
        if (polyline instanceof com.baidu.mapapi.map.Polyline) {
            ((com.baidu.mapapi.map.Polyline) polyline).setVisible(visible);
        } else if (polyline instanceof com.google.android.gms.maps.model.Polyline) {
            ((com.google.android.gms.maps.model.Polyline) polyline).setVisible(visible);
        }
    }

    public boolean isVisible() {
        if (polyline instanceof com.baidu.mapapi.map.Polyline) {
            return ((com.baidu.mapapi.map.Polyline) polyline).isVisible();
        } else if (polyline instanceof com.google.android.gms.maps.model.Polyline) {
            return ((com.google.android.gms.maps.model.Polyline) polyline).isVisible();
        }
        return false;
    }

    /**
     * 折线至少需要两个点，少于两个点时不更新
     */
    public void setPoints(List<GeoPoint> points) {
        // A null list or one with fewer than two points is ignored, so the line keeps its old
        // points.
        if (points == null || points.size() < 2) {
            return;
        }
        if (polyline instanceof com.baidu.mapapi.map.Polyline) {
            ((com.baidu.mapapi.map.Polyline) polyline).setPoints(MapUtils.toBaiduLatLngs(points));
        } else if (polyline instanceof com.google.android.gms.maps.model.Polyline) {
            ((com.google.android.gms.maps.model.Polyline) polyline).setPoints(MapUtils.toGoogleLatLngs(points));
        }
    }

    /**
     * 折线延伸到新的位置：该点接在最后一个点之后，与最后一个点相同时不变
     */
    public void setPosition(GeoPoint position) {
        if (polyline instanceof com.baidu.mapapi.map.Polyline) {
            com.baidu.mapapi.map.Polyline line = (com.baidu.mapapi.map.Polyline) polyline;
            // The current points are copied into a new list which, with the new point added, is
            // passed back whole through setPoints.
            List<com.baidu.mapapi.model.LatLng> points = new ArrayList<com.baidu.mapapi.model.LatLng>(line.getPoints());
            com.baidu.mapapi.model.LatLng latLng = position.toBaiduLatLng();
            // An empty line takes the point as its first one; a point equal to the last one is
            // skipped so repeated positions add no zero-length segment. Example: with [A, B],
            // setPosition(B) changes nothing and setPosition(C) gives [A, B, C].
            if (points.isEmpty() || !points.get(points.size() - 1).equals(latLng)) {
                points.add(latLng);
                line.setPoints(points);
            }
        } else if (polyline instanceof com.google.android.gms.maps.model.Polyline) {
            com.google.android.gms.maps.model.Polyline line = (com.google.android.gms.maps.model.Polyline) polyline;
            List<com.google.android.gms.maps.model.LatLng> points = new ArrayList<com.google.android.gms.maps.model.LatLng>(line.getPoints());
            com.google.android.gms.maps.model.LatLng latLng = position.toGoogleLatLng();
            if (points.isEmpty() || !points.get(points.size() - 1).equals(latLng)) {
                points.add(latLng);
                line.setPoints(points);
            }
        }
    }

    public void setIdle(boolean idle) {
        // The colour saved at construction, not the line's current one, is restored, so going idle
        // and back returns the line to the colour it had when wrapped.
        int c = idle ? IDLE_COLOR : color;
        if (polyline instanceof com.baidu.mapapi.map.Polyline) {
            ((com.baidu.mapapi.map.Polyline) polyline).setColor(c);
        } else if (polyline instanceof com.google.android.gms.maps.model.Polyline) {
            ((com.google.android.gms.maps.model.Polyline) polyline).setColor(c);
        }
    }

    public void remove() {
        if (polyline instanceof com.baidu.mapapi.map.Polyline) {
            ((com.baidu.mapapi.map.Polyline) polyline).remove();
        } else if (polyline instanceof com.google.android.gms.maps.model.Polyline) {
            ((com.google.android.gms.maps.model.Polyline) polyline).remove();
        }
    }
}
