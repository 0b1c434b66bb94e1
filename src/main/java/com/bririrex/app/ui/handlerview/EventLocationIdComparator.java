/*
 * Sorts traffic event locations by id in descending order, with null entries first.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.report.model.VTraEventLocation;

import java.util.Comparator;

/**
 * 路况id比较器
 */
class EventLocationIdComparator implements Comparator<VTraEventLocation> {
    final OnRoadNearbyHandlerView owner;

    EventLocationIdComparator(OnRoadNearbyHandlerView owner) {
        this.owner = owner;
    }

    @Override
    public int compare(VTraEventLocation objL, VTraEventLocation objR) {
        // 按照id降序
        return compareById(objL, objR);
    }

    public int compareById(VTraEventLocation objL, VTraEventLocation objR) {
        // The -1 default covers objL.id greater than objR.id, so the larger id sorts first; e.g.
        // ids 7 and 4 give -1, placing 7 before 4, while 4 and 7 give 1.
        int result = -1;
        if (objL == null) {
            result = -1;
        } else if (objR == null) {
            result = 1;
        } else {
            if (objL.id == objR.id) {
                result = 0;
            } else if (objL.id < objR.id) {
                result = 1;
            }
        }
        return result;
    }

}
