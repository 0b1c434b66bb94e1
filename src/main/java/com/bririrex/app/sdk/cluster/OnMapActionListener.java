/*
 * Callbacks for a tapped marker object and for a tap on the map at a coordinate.
 */
package com.bririrex.app.sdk.cluster;

import com.bririrex.app.sdk.bz.map.model.GeoPoint;

public interface OnMapActionListener {
    boolean onMarkerClick(Object marker);

    void onMapClick(GeoPoint position);
}
