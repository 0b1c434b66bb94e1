/*
 * Decodes the cover image at path off the UI thread, scaled to the activity's coverSizePx on both
 * sides, then shows it in coverImage. If nothing is decoded, a placeholder is shown instead.
 * doInBackground and onPostExecute only delegate to decodeBitmap and showBitmap.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bririrex.app.sdk.utils.ImageUtils;
import com.beltetix.filecache.ImageCacheManager;
import com.bririrex.app.R;

class ImageLoadTask extends AsyncTask<Object, Object, Bitmap> {
    final ShareEditActivity activity;
    final String path;

    ImageLoadTask(ShareEditActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        return decodeBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    protected Bitmap decodeBitmap(Object... params) {
        try {
            return ImageUtils.decodeBitmap(path, activity.coverSizePx, activity.coverSizePx);
        } catch (OutOfMemoryError e) {
            ImageCacheManager.getInstance().clearMemory();
            System.gc();
        } catch (Exception e) {
        }
        return null;
    }

    protected void showBitmap(Bitmap bitmap) {
        if(bitmap == null) {
            activity.coverImage.setImageResource(R.drawable.thumb_placeholder);
        } else {
            activity.coverImage.setImageBitmap(bitmap);
        }
    }
}
