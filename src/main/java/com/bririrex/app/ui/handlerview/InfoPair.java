/*
 * Holds a start point and an end point as two geographic points.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.map.model.GeoPoint;

class InfoPair {
    GeoPoint from;
    GeoPoint to;

    InfoPair(GeoPoint from, GeoPoint to) {
        this.from = from;
        this.to = to;
    }
}
