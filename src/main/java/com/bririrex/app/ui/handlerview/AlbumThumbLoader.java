/*
 * Loads one thumbnail off the UI thread and shows it in the holder's image view. The background
 * step creates the thumbnail file when the item lacks one, then decodes it. The UI step shows the
 * bitmap, or a default drawable when the result is null.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.task.ItemTask;

class AlbumThumbLoader extends ItemTask<MediaItem, Bitmap> {
    final AlbumThumbHolder holder;

    AlbumThumbLoader(AlbumThumbHolder holder, String cacheDir) {
        super(cacheDir);
        this.holder = holder;
    }

    protected void showBitmap(Bitmap result) {
        if (result != null) {
            holder.imageView.setImageBitmap(result);
        } else {
            holder.imageView.setImageResource(R.drawable.nor_ic_default);
        }
    }

    protected Bitmap loadBitmap(MediaItem item) {
        Bitmap bitmap = null;
        try {
            // An item without a file path yields null, so the default image is shown.
            if (item.filePath != null) {
                if (!item.hasThumb()) {
                    item.createThumb();
                }
                bitmap = BitmapFactory.decodeFile(item.thumbPath);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            // Any other failure is logged and also ends in the default image.
            Logger.error("AlbumMapModeView", e);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }

    @Override
    protected Bitmap doInBackground(MediaItem params) {
        return loadBitmap(params);
    }
}
