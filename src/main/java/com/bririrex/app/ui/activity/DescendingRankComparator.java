/*
 * Orders DeviceInfo objects by rank, highest first.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

import java.util.Comparator;

final class DescendingRankComparator implements Comparator {
    public int compareRank(DeviceInfo first, DeviceInfo second) {
        // Ranks 5 and 3 give -1, putting 5 first; equal ranks or a null on either side give 0.
        int i = 0;
        if (first != null && second != null)
            if (first.rank > second.rank)
                i = -1;
            else if (first.rank < second.rank)
                i = 1;
        return i;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareRank((DeviceInfo) first, (DeviceInfo) second);
    }

    DescendingRankComparator() {
    }
}
