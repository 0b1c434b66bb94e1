/*
 * Decodes a 200 by 200 thumbnail of one grid item off the UI thread and places it in the cell's
 * thumb view. The item is captured when the task is made, and the result is dropped if
 * ShareImageAdapter has since recycled the holder for another item. A failed decode shows the
 * placeholder image.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.beltetix.filecache.ImageCacheManager;
import com.bririrex.app.R;

class ThumbnailTask extends AsyncTask<Object, Object, Object> {

    final ShareImageAdapter adapter;

    final ImageViewHolder holder;

    ResObj item;

    ThumbnailTask(ShareImageAdapter adapter, ImageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = holder.item;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadThumbnail(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showThumbnail((Bitmap) result);
    }

    protected Bitmap loadThumbnail(Object... params) {
        try {
            if (item != null) {
                return ImageUtils.decodeBitmap(holder.item.localPath, 200, 200);
            }
        } catch (OutOfMemoryError e) {
            ImageCacheManager.getInstance().clearMemory();
            System.gc();
        } catch (Exception e) {
            // falls through to the default image
        }
        return null;
    }

    protected void showThumbnail(Bitmap bitmap) {
        if (item == holder.item) {
            if (bitmap == null) {
                holder.thumbView.setImageResource(R.drawable.thumb_placeholder);
            } else {
                holder.thumbView.setImageBitmap(bitmap);
            }
        }
    }
}
