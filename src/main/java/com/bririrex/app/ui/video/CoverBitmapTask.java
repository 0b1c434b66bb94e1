/*
 * Decodes a cover that is not a web url on a background thread, scaled to the bean's width and
 * height, and shows it in the view's cover image.
 */
package com.bririrex.app.ui.video;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bririrex.app.sdk.utils.ImageUtils;

class CoverBitmapTask extends AsyncTask {
    final VideoOperateBean bean;
    String coverUrl;

    CoverBitmapTask(final VideoOperateBean bean) {
        this.bean = bean;
        coverUrl = bean.coverUrl;
    }

    protected Object doInBackground(Object[] params) {
        return decodeCover(params);
    }

    protected void onPostExecute(Object result) {
        showCover((Bitmap) result);
    }

    protected Bitmap decodeCover(Object... params) {
        Bitmap bitmap = null;
        try {
            bitmap = ImageUtils.decodeBitmap(this.coverUrl, this.bean.width, this.bean.height);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return bitmap;
    }

    protected void showCover(Bitmap bitmap) {
        // The url is captured at construction, so a decode that finishes after the bean got a new
        // cover is dropped; after an out-of-memory error a null bitmap is set.
        if ((this.coverUrl != null) && (this.coverUrl.equals(this.bean.coverUrl)))
            this.bean.videoView.coverImage.setImageBitmap(bitmap);
    }
}
