/*
 * Per-row thumbnail state: the photo, its position and image view, plus a loader of its own that
 * the instance initializer creates with the shared static cache tag.
 */
package com.bririrex.app.ui.handlerview;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.utils.task.ItemTask;

class AlbumThumbHolder {
    MediaItem                          photo;
    int                                position;
    ImageView                          imageView;
    public static String               cacheDir = ItemTask.getDefaultTag();
    public ItemTask<MediaItem, Bitmap> bitmapCache;

    {
        bitmapCache = new AlbumThumbLoader(this, cacheDir);
    }
}
