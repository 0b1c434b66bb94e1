/*
 * Orders media objects by createTime, earliest first. Equal times give 0, so Collections.sort
 * keeps their existing order.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;

import java.util.Comparator;

/**
 * @ClassName: ResObjTimeComparator
 * @Description: 资源时间比较器
 */
class ResObjTimeComparator implements Comparator<ResObj> {
    @Override
    public int compare(ResObj object1, ResObj object2) {
        return compareByTime(object1, object2);
    }

    /**
     * Used by OnroadTrackLoadTask when sorting collected points.
     */
    public int compareByTime(ResObj object1, ResObj object2) {
        return object1.createTime > object2.createTime ? 1
            : (object1.createTime < object2.createTime ? -1 : 0);
    }
}
