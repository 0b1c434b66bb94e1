/*
 * Orders media items by createTime, oldest first.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.album.model.MediaItem;

import java.util.Comparator;

class TimeComparator implements Comparator {
    final CollectAlbumFragment fragment;

    TimeComparator(CollectAlbumFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByTime((MediaItem) lhs, (MediaItem) rhs);
    }

    /**
     * Uses comparisons rather than subtraction, so long differences are never truncated to int.
     * createTime 100 against 200 gives -1, and equal times give 0. If either item is null the
     * result is 0.
     */
    public int compareByTime(MediaItem lhs, MediaItem rhs) {
        int result = 0;

        if (lhs != null && rhs != null) {
            if (lhs.createTime < rhs.createTime) {
                result = -1;
            } else if (lhs.createTime > rhs.createTime) {
                result = 1;
            }
        }

        return result;
    }
}
