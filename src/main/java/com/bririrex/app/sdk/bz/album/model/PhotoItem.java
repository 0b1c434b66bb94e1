package com.bririrex.app.sdk.bz.album.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

import java.io.File;

/**
 * 照片
 */
public class PhotoItem extends MediaItem {
    private static final int THUMB_SIZE = 256;

    /** Name of the video recorded with the photo, if any. */
    public String videoName;
    /** The linked video while it is on the phone (not stored). */
    public VideoFile videoFile;
    /** Set when the item was changed since it was stored. */
    public boolean dirty;
    /** The story the photo was picked for, 0 for none. */
    public long storyId;
    /** Whether the photo is picked for that story. */
    public boolean isChecked;
    /** MIME type of the picture, such as "image/jpeg" (not stored). */
    public String mimeType;

    public PhotoItem() {
    }

    public PhotoItem(String name, DeviceInfo device) {
        super(name, device);
    }

    public PhotoItem(File file) {
        super(file);
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    protected Bitmap makeThumbnail() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, THUMB_SIZE, THUMB_SIZE);
        if (thumb != bitmap) {
            bitmap.recycle();
        }
        return thumb;
    }
}
