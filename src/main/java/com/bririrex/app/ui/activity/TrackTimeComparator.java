/*
 * Orders motion tracks by createTime, earliest first. Equal times give 0, so Collections.sort
 * leaves such tracks in their existing order.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;

import java.util.Comparator;

/**
 * @ClassName: TrackTimeComparator
 * @Description: 轨迹时间比较器
 */
class TrackTimeComparator implements Comparator<MotionTrack> {
    @Override
    public int compare(MotionTrack object1, MotionTrack object2) {
        return compareByTime(object1, object2);
    }

    /**
     * Used by OnroadTrackLoadTask to put tracks in time order.
     */
    public int compareByTime(MotionTrack object1, MotionTrack object2) {
        return object1.createTime > object2.createTime ? 1
            : (object1.createTime < object2.createTime ? -1 : 0);
    }
}
