/*
 * Holds one clustering pass: cell sizes decide which points merge, center and spans bound where
 * markers show, clusters holds the result, and valid is cleared when postMerge drops the grid from
 * the queue.
 */
package com.bririrex.app.sdk.cluster;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.map.model.ClusterItem;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;

import java.util.HashMap;

class GridCell {
    double latCellSize;
    double lngCellSize;
    GeoPoint center;
    boolean valid = true;
    HashMap<GeoPoint, ClusterItem> clusters;
    double latSpan;
    double lngSpan;

    public boolean contains(GeoPoint p) {
        double lat, lng;
        if (SdkConfig.useGoogleMap) {
            com.google.android.gms.maps.model.LatLng ll = p.toGoogleLatLng();
            lat = ll.latitude;
            lng = ll.longitude;
        } else {
            com.baidu.mapapi.model.LatLng ll = p.toBaiduLatLng();
            lat = ll.latitude;
            lng = ll.longitude;
        }
        // Bounds are exclusive and extend a full span each way from the center: center lat 22.5
        // with span 0.1 accepts 22.41 to 22.59 but not 22.4.
        return center.lat - latSpan < lat && lat < center.lat + latSpan &&
                center.lng - lngSpan < lng && lng < center.lng + lngSpan;
    }

    public boolean isNear(GeoPoint a, GeoPoint b) {
        // Near means the separation is strictly smaller than the cell size on both axes.
        return latCellSize - (Math.max(a.lat, b.lat) - Math.min(a.lat, b.lat)) > 0.0
                && lngCellSize - (Math.max(a.lng, b.lng) - Math.min(a.lng, b.lng)) > 0.0;
    }
}
