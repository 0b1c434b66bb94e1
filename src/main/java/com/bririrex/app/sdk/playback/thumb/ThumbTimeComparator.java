/*
 * Orders ThumbInfo by ascending time; comparing the longs directly instead of subtracting avoids
 * int overflow on large gaps.
 */
package com.bririrex.app.sdk.playback.thumb;

import java.util.Comparator;

class ThumbTimeComparator implements Comparator<ThumbInfo> {
    final ThumbManager manager;

    ThumbTimeComparator(ThumbManager thumbManager) {
        manager = thumbManager;
    }

    @Override
    public int compare(ThumbInfo arg0, ThumbInfo arg1) {
        return arg0.time > arg1.time ? 1 : (arg0.time < arg1.time ? -1 : 0);
    }

}
