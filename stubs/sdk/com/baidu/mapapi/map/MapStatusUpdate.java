// Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map): a change of camera.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    final LatLng target;
    final float zoom;
    final float zoomBy;
    final MapStatus status;

    MapStatusUpdate(LatLng target, float zoom, float zoomBy, MapStatus status) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.status = status;
    }

    MapStatus apply(MapStatus current) {
        float rotate = current.rotate;
        float overlook = current.overlook;
        LatLng t = current.target;
        float z = current.zoom;
        if (status != null) {
            rotate = status.rotate;
            overlook = status.overlook;
            if (status.target != null) {
                t = status.target;
            }
            if (!Float.isNaN(status.zoom)) {
                z = status.zoom;
            }
        }
        if (target != null) {
            t = target;
        }
        if (!Float.isNaN(zoom)) {
            z = zoom;
        }
        return new MapStatus(rotate, t, overlook, z + zoomBy);
    }
}
