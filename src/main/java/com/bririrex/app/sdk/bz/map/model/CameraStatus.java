/*
 * Holds a map camera state independent of the map SDK in use. It is built from a Baidu MapStatus,
 * a Google CameraPosition, or rotate and overlook alone. getGoogle fills unset fields from the
 * map's current position, while toMapStatus leaves them out of the builder.
 */
package com.bririrex.app.sdk.bz.map.model;

import com.baidu.mapapi.map.MapStatus;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * 地图状态（中心点、缩放级别、旋转角度、俯视角度），可由百度MapStatus或谷歌CameraPosition构造。
 * 未设置中心点或缩放级别时，转换回地图状态后保持地图当前值。
 */
public class CameraStatus {
    public GeoPoint center;
    /**
     * NaN marks the zoom as unset and is tested with Float.isNaN, because NaN never equals itself.
     */
    public float zoom = Float.NaN;
    public float rotate;
    public float overlook;

    /**
     * Leaves center null and zoom NaN, so both count as unset.
     */
    private CameraStatus() {
    }

    public CameraStatus(MapStatus status) {
        if (status.target != null) {
            center = new GeoPoint(status.target);
        }
        zoom = status.zoom;
        rotate = status.rotate;
        overlook = status.overlook;
    }

    public CameraStatus(CameraPosition position) {
        if (position.target != null) {
            center = new GeoPoint(position.target);
        }
        zoom = position.zoom;
        // Google's bearing maps to rotate and its tilt maps to overlook.
        rotate = position.bearing;
        overlook = position.tilt;
    }

    /**
     * 只设置旋转角度和俯视角度
     */
    public static CameraStatus create(float rotate, float overlook) {
        CameraStatus s = new CameraStatus();
        s.rotate = rotate;
        s.overlook = overlook;
        return s;
    }

    public CameraStatus copy() {
        CameraStatus s = new CameraStatus();
        // The same GeoPoint object is shared, not copied, so changing its fields affects both
        // statuses.
        s.center = center;
        s.zoom = zoom;
        s.rotate = rotate;
        s.overlook = overlook;
        return s;
    }

    public CameraStatus withCenter(GeoPoint point) {
        CameraStatus s = copy();
        s.center = point;
        return s;
    }

    public float getZoom() {
        return zoom;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public CameraPosition getGoogle(CameraPosition current) {
        // The CameraPosition constructor takes target, zoom, tilt and bearing in that order.
        // current is read only when center or zoom is unset.
        return new CameraPosition(center == null ? current.target : center.toGoogleLatLng(),
                Float.isNaN(zoom) ? current.zoom : zoom, overlook, rotate);
    }

    public MapStatus toMapStatus() {
        // Rotate and overlook are always applied, as 0 when they were never given.
        MapStatus.Builder b = new MapStatus.Builder().rotate(rotate).overlook(overlook);
        if (center != null) {
            b.target(center.toBaiduLatLng());
        }
        if (!Float.isNaN(zoom)) {
            b.zoom(zoom);
        }
        return b.build();
    }

    @Override
    public String toString() {
        return "CameraStatus [center=" + center + ", zoom=" + zoom + ", rotate=" + rotate + ", overlook=" + overlook + "]";
    }
}
