/*
 * Orders pie slices by the time value the fragment parses from each label; used to sort them
 * before the chart is drawn.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.device.model.ShowInfo;

import java.util.Comparator;

/**
 * 按 ll2Long 的结果升序排序
 */
class PieInfoComparator implements Comparator<ShowInfo> {
    final LoadStorageStatsTask task;
    PieInfoComparator(LoadStorageStatsTask task) {
        this.task = task;
    }

    @Override
    public int compare(ShowInfo lhs, ShowInfo rhs) {
        long t0 = task.fragment.parseDateMillis(lhs.label);
        long t1 = task.fragment.parseDateMillis(rhs.label);
        // Compares instead of subtracting, so a large gap between two long values cannot overflow
        // an int result.
        if (t0 > t1) {
            return 1;
        } else if (t0 < t1) {
            return -1;
        } else {
            return 0;
        }
    }
}
