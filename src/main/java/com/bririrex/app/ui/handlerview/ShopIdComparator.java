/*
 * Sorts shop locations by id in descending order, with null entries first.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.paiyouq.model.VShopLocation;

import java.util.Comparator;

/**
 * 商铺id比较器
 */
class ShopIdComparator implements Comparator<VShopLocation> {
    final OnRoadNearbyHandlerView owner;

    ShopIdComparator(OnRoadNearbyHandlerView owner) {
        this.owner = owner;
    }

    @Override
    public int compare(VShopLocation objL, VShopLocation objR) {
        // 按照id降序
        return compareById(objL, objR);
    }

    public int compareById(VShopLocation objL, VShopLocation objR) {
        // The -1 default covers objL.id greater than objR.id, so the larger id comes first; e.g.
        // ids 12 and 9 give -1, and 9 and 12 give 1.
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
