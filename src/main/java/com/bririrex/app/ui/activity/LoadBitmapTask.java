/*
 * Decodes the image file at imagePath on a worker thread, sized to half the container width and
 * the full container height, and keeps it in the bitmap field. On the UI thread showBitmap puts it
 * into the given ImageView. The value handed to onPostExecute is always null, so the field is what
 * carries the image.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;

class LoadBitmapTask extends AsyncTask<Object, Void, Bitmap> {
    final ReportEditActivity activity;
    final String imagePath;
    final ImageView imageView;
    /**
     * Written on the worker thread and read in showBitmap; AsyncTask runs doInBackground before
     * onPostExecute, so the write is visible there.
     */
    Bitmap bitmap;

    LoadBitmapTask(ReportEditActivity activity, String imagePath, ImageView imageView) {
        this.activity = activity;
        this.imagePath = imagePath;
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap rst) {
        showBitmap(rst);
    }

    protected Bitmap loadBitmap(Object... params) {
        try {
            Logger.debug("ReportEditActivity", "new File(imgPath).exists() : " + new File(imagePath).exists());
            // A missing file leaves bitmap null, and nothing is shown. Example: a container 1080
            // wide and 600 high passes 540 and 600 to decodeBitmap.
            bitmap = new File(imagePath).exists() ? ImageUtils.decodeBitmap(imagePath, activity.containerLayoutParams.width / 2, activity.containerLayoutParams.height) : null;
        } catch (OutOfMemoryError e) {
            // After an OutOfMemoryError bitmap stays null, so the image view keeps its current
            // picture.
            System.gc();
        }

        return null;
    }

    protected void showBitmap(Bitmap rst) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
