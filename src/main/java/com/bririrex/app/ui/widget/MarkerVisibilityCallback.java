/*
 * Result callback that updates the marker from a fixed LocationSnapshot only when the result is
 * true, and returns null. The result must be a non-null Boolean, since it is cast and unboxed.
 */
package com.bririrex.app.ui.widget;

import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.callback.ResultCallback;

class MarkerVisibilityCallback implements ResultCallback {
    final VMarkerView marker;
    final LocationSnapshot target;
    MarkerVisibilityCallback(VMarkerView marker, LocationSnapshot target) {
        this.marker = marker;
        this.target = target;
    }
    @Override
    public Object onResult(Object obj) {
        boolean visible = (Boolean)obj;
        if(visible) {
            marker.updateFromTrackPoint(target);
        }
        return null;
    }
}
