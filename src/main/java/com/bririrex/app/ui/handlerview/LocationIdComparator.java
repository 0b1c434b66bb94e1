/*
 * Orders ResLocation objects by id, largest first, with null entries placed ahead.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.paiyouq.model.ResLocation;

import java.util.Comparator;

/**
 * 简述: 比较地点id的大小
 *
 */
class LocationIdComparator implements Comparator {
    final OnRoadNearbyHandlerView nearbyView;

    LocationIdComparator(OnRoadNearbyHandlerView nearbyView) {
        this.nearbyView = nearbyView;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareLocations((ResLocation) obj1, (ResLocation) obj2);
    }

    /**
     * A null first argument returns -1 and a null second returns 1, so nulls sort first. For ids 5
     * and 3, the 5 gets -1 and sorts before 3, and equal ids give 0.
     */
    public int compareLocations(ResLocation l1, ResLocation l2) {
        int comparison;
        if (l1 == null) {
            comparison = -1;
        } else if (l2 == null) {
            comparison = 1;
        } else if (l1.id > l2.id) {
            comparison = -1;
        } else if (l1.id == l2.id) {
            comparison = 0;
        } else {
            comparison = 1;
        }
        return comparison;
    }
}
