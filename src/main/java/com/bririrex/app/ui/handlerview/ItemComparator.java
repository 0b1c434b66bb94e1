/*
 * Comparator that orders MediaItem objects by ascending fileSize. The held display reference plays
 * no part in the comparison.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.album.model.MediaItem;

import java.util.Comparator;

class ItemComparator implements Comparator {
    final AlbumListDisplay display;

    ItemComparator(AlbumListDisplay display) {
        this.display = display;
    }

    @Override
    public int compare(Object object, Object another) {
        MediaItem item1 = (MediaItem) object;
        MediaItem item2 = (MediaItem) another;
        return compareSize(item1, item2);
    }

    /**
     * Returns -1, 1 or 0 from the two fileSize values. For example, sizes 10 and 20 give -1. If
     * either item is null the result is 0, so a null item compares equal to any other item.
     */
    public int compareSize(MediaItem object, MediaItem another) {
        int result = 0;
        if (object != null && another != null) {
            if (object.fileSize < another.fileSize) {
                result = -1;
            } else if (object.fileSize > another.fileSize) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }
}
