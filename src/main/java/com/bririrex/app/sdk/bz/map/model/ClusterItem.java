/*
 * Groups points under the first one, which stays the group's position. count goes up with each
 * addPoint, so it matches the list size unless it is changed from outside.
 */
package com.bririrex.app.sdk.bz.map.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合点：以第一个点为位置，包含落入同一格的所有点
 */
public class ClusterItem {
    public final GeoPoint position;
    public int count;
    private final List<GeoPoint> items = new ArrayList<GeoPoint>();

    public ClusterItem(GeoPoint position) {
        this.position = position;
        items.add(position);
        count = 1;
    }

    public void addPoint(GeoPoint point) {
        items.add(point);
        count++;
    }

    public List<GeoPoint> getItems() {
        return items;
    }
}
