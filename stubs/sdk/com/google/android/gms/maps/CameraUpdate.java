// Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps): a change of camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;
    private final float zoomBy;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, float zoomBy) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    CameraPosition apply(CameraPosition current) {
        if (position != null) {
            return position;
        }
        CameraPosition.Builder b = new CameraPosition.Builder(current);
        if (target != null) {
            b.target(target);
        }
        // Zoom is not clamped here; Google Maps keeps the camera's zoom within its map's limits.
        b.zoom((Float.isNaN(zoom) ? current.zoom : zoom) + zoomBy);
        return b.build();
    }
}
