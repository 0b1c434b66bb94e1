/*
 * Orders VodDevice entries only by whether they are null.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.vod.model.VodDevice;

import java.util.Comparator;

/**
 * 直播设备比较器
 */
class DeviceComparator implements Comparator<VodDevice> {
    final OnRoadNearbyHandlerView owner;
    
    DeviceComparator(OnRoadNearbyHandlerView owner) {
        this.owner = owner;
    }
    
    @Override
    public int compare(VodDevice objL, VodDevice objR) {
        return compareDevices(objL, objR);
    }

    public int compareDevices(VodDevice objL, VodDevice objR) {
        // Returns -1 when the left device is null, 1 when only the right is null, and 0 otherwise,
        // so any two non-null devices compare as equal.
        int result = 0;
        if (objL == null) {
            result = -1;
        } else if (objR == null) {
            result = 1;
        }
        return result;
    }

}
