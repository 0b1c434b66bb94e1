/*
 * Bridges Baidu marker taps to an OverlayClickListener by wrapping each tapped Marker in a
 * MarkerOverlay and returning the listener's boolean to the SDK.
 */
package com.bririrex.app.sdk.map.adapter;

import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.Marker;
import com.bririrex.app.sdk.cluster.OverlayClickListener;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;

class BaiduMarkerClickCallback implements OnMarkerClickListener {
    final OverlayClickListener markerListener;
    final BaiduMapAdapter owner;

    BaiduMarkerClickCallback(BaiduMapAdapter owner,OverlayClickListener listener) {
        this.owner = owner;
        markerListener = listener;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A new wrapper is built for every tap, so wrappers from two clicks are never the same
        // object.
        return markerListener.onOverlayClick(new MarkerOverlay(marker));
    }
}
