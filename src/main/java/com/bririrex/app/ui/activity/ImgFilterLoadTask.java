/*
 * Decodes the source image to a size computed from the activity's preview scale, stores it in the
 * activity's previewBitmap and hands it to the GPU image view. On an OutOfMemoryError it recycles
 * any previous preview, flushes the image cache's memory and retries once at half size.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;

import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.task.SimpleTask;
import com.beltetix.filecache.ImageCacheManager;

class ImgFilterLoadTask extends SimpleTask {
    final ImgFilterActivity activity;
    final String path;

    ImgFilterLoadTask(ImgFilterActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    protected Object doInBackground(Object param) {
        return this.loadFilteredBitmap(param);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showBitmap((Bitmap) result);
    }

    protected Bitmap loadFilteredBitmap(Object param) {
        // The result array goes to decodeBitmap in reverse index order: targetSize[1] first, then
        // targetSize[0].
        int[] targetSize = ImgFilterActivity.computeTargetSize(this.activity, this.activity.previewScale);

        try {
            this.activity.previewBitmap = ImageUtils.decodeBitmap(this.path, targetSize[1], targetSize[0]);
        } catch (OutOfMemoryError e) {
            if (this.activity.previewBitmap != null) {
                this.activity.previewBitmap.recycle();
                this.activity.previewBitmap = null;
            }

            ImageCacheManager.getInstance().clearMemory();
            System.gc();

            try {
                this.activity.previewBitmap =
                                ImageUtils.decodeBitmap(this.activity.imageUrl, targetSize[1] / 2, targetSize[0] / 2);
            } catch (OutOfMemoryError retryError) {
                // still out of memory: leave the preview as it is
            }
        }

        // If both attempts fail, previewBitmap stays null after the recycle, and that null is
        // passed to setImageBitmap.
        return this.activity.previewBitmap;
    }

    protected void showBitmap(Bitmap bitmap) {
        this.activity.gpuImageView.setImageBitmap(bitmap);
    }
}
