/*
 * Result callback that moves the marker to a fixed GeoPoint only when the result is true, and
 * returns null. The result must be a non-null Boolean, since it is cast and unboxed.
 */
package com.bririrex.app.ui.widget;

import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.callback.ResultCallback;

class MarkerUpdateCallback implements ResultCallback {
    final VMarkerView marker;
    final GeoPoint target;
    MarkerUpdateCallback(VMarkerView marker, GeoPoint target) {
        this.marker = marker;
        this.target = target;
    }
    @Override
    public Object onResult(Object obj) {
        boolean visible = (Boolean)obj;
        if(visible) {
            marker.setLocation(target);
        }
        return null;
    }
}
