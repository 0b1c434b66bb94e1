// Stand-in for the Baidu map SDK's MapPoi (com.baidu.mapapi.map): a place on the base map. The
// plain map draws no places, so none is ever tapped.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {
    private LatLng position;

    public LatLng getPosition() {
        return position;
    }
}
