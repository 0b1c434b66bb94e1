/*
 * Orders media items by createTime, oldest first.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.album.model.MediaItem;

import java.util.Comparator;

class MediaTimeComparator implements Comparator<MediaItem> {
    final AlbumThumbActivity activity;
    
    MediaTimeComparator(AlbumThumbActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public int compare(MediaItem lhs, MediaItem rhs) {
        return compareByTime(lhs, rhs);
    }
    
    public int compareByTime(MediaItem lhs, MediaItem rhs) {
        // A null on either side compares as equal to anything.
        if (lhs == null || rhs == null) {
            return 0;
        }
        
        // For createTime 100 and 200 the result is -1, so the item at 100 sorts first; equal times
        // give 0.
        if (lhs.createTime < rhs.createTime) {
            return -1;
        }else if (lhs.createTime > rhs.createTime) {
            return 1;
        }else {
            return 0;
        }
    }
}
