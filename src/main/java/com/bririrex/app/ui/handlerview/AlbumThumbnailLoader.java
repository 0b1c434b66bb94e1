/*
 * Loads a tile's cover thumbnail as an ItemTask. The background step decodes the cover's thumb
 * file into a Bitmap, and the result step shows it in the holder's image view or falls back to a
 * default drawable.
 */
package com.bririrex.app.ui.handlerview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.task.ItemTask;

class AlbumThumbnailLoader extends ItemTask<EventSlot, Bitmap> {
    final AlbumPhotoViewHolder holder;

    AlbumThumbnailLoader(AlbumPhotoViewHolder holder, String tag) {
        super(tag);
        this.holder = holder;
    }

    /**
     * @see com.bririrex.app.sdk.utils.task.ItemTask#onPostExecute(Object)
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    /**
     * @see com.bririrex.app.sdk.utils.task.ItemTask#doInBackground(Object)
     */
    @Override
    protected Bitmap doInBackground(EventSlot item) {
        return decodeThumbnail(item);
    }

    protected Bitmap decodeThumbnail(EventSlot item) {
        try {
            // Without a cover or thumb path, or on any error, null is returned and the tile gets
            // the default preview.
            if (item.cover != null && !StringUtils.isEmpty(item.cover.thumbPath)) {
                return BitmapFactory.decodeFile(item.cover.thumbPath);
            }
        } catch (OutOfMemoryError e) {
            // Out of memory abandons this decode and requests a garbage collection to free space
            // for later ones.
            System.gc();
        } catch (Exception e2) {
            Logger.error("AlbumPhotosModeView", e2);
        }
        return null;
    }

    protected void showBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            holder.thumbImage.setImageBitmap(bitmap);
        } else if (holder.item.id == -50) {
            holder.thumbImage.setImageResource(R.drawable.album_preview_default_1);
        } else {
            holder.thumbImage.setImageResource(R.drawable.album_preview_default);
        }
    }
}
