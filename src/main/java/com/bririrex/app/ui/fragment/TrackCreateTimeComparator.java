package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.TimeUtils;

import java.util.Comparator;

class TrackCreateTimeComparator implements Comparator {
    final MyJourneyFragment fragment;

    TrackCreateTimeComparator(MyJourneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareCreateTime((Resfrag) lhs, (Resfrag) rhs);
    }

    /**
     * 比较轨迹创建时间前后
     */
    public int compareCreateTime(Resfrag obj1, Resfrag obj2) {
        int result = 0;
        // Tracks from different days keep the store's order: the later day first.
        if (!TimeUtils.isSameDay(obj1.track.createTime, obj2.track.createTime)) {
            return Long.compare(obj2.track.createTime, obj1.track.createTime);
        }
        // Earlier createTime sorts first. Equal times return 0.
        result = Long.compare(obj1.track.createTime, obj2.track.createTime);
        return result;
    }
}
