/*
 * Orders album MediaItem objects newest first by createTime, for use as a raw Comparator. A null
 * item, or an item whose createTime is zero, compares equal to any other item.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.album.model.MediaItem;

import java.util.Comparator;

public class AlbumComparator implements Comparator {
    final AlbumListDisplay display;

    public AlbumComparator(AlbumListDisplay display) {
        this.display = display;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments are cast without a check, so an element that is not a MediaItem throws
        // ClassCastException.
        return compareByTime((MediaItem) o1, (MediaItem) o2);
    }

    public int compareByTime(MediaItem video1, MediaItem video2) {
        if (video1 == null || video2 == null) {
            return 0;
        }

        if (video2.createTime != 0 && video1.createTime != 0) {
            // The arguments are swapped so later times sort first: video1 at 100 and video2 at 200
            // gives Long.compare(200, 100), a positive result, so video1 goes after video2.
            return Long.compare(video2.createTime, video1.createTime);
        } else {
            return 0;
        }
    }
}
