/*
 * Decodes the three cover files named by ReportEditActivity's static coverPath1, coverPath2 and
 * coverPath3 on a worker thread, each at half the container width and the full container height.
 * On the UI thread each decoded bitmap goes into its matching cover image. The three fields carry
 * the results, because the returned Bitmap is always null.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bririrex.app.sdk.utils.ImageUtils;

import java.io.File;

class LoadImagesTask extends AsyncTask<Object, Void, Bitmap> {
    final ReportEditActivity activity;
    /**
     * Each of the three fields stays null when its file is missing or when its decode was never
     * reached.
     */
    Bitmap  firstBitmap;
    Bitmap secondBitmap;
    Bitmap thirdBitmap;

    LoadImagesTask(ReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        return loadImages(params);
    }

    @Override
    protected void onPostExecute(Bitmap rst) {
        showImages(rst);
    }

    protected Bitmap loadImages(Object... params){
        try {
            firstBitmap = new File(ReportEditActivity.coverPath1).exists() ? ImageUtils.decodeBitmap(ReportEditActivity.coverPath1, activity.containerLayoutParams.width / 2, activity.containerLayoutParams.height) : null;
            secondBitmap = new File(ReportEditActivity.coverPath2).exists() ? ImageUtils.decodeBitmap(ReportEditActivity.coverPath2, activity.containerLayoutParams.width / 2, activity.containerLayoutParams.height) : null;
            thirdBitmap = new File(ReportEditActivity.coverPath3).exists() ? ImageUtils.decodeBitmap(ReportEditActivity.coverPath3, activity.containerLayoutParams.width / 2, activity.containerLayoutParams.height) : null;
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError stops the remaining decodes. If it hits the second file, the
            // first bitmap is still shown while the second and third are skipped.
            System.gc();
        }

        return null;
    }

    protected void showImages(Bitmap rst) {
        // The null checks leave covers that were not decoded with whatever picture they already
        // show.
        if (firstBitmap != null) {
            activity.coverImage1.setImageBitmap(firstBitmap);
        }

        if (secondBitmap != null) {
            activity.coverImage2.setImageBitmap(secondBitmap);
        }

        if (thirdBitmap != null) {
            activity.coverImage3.setImageBitmap(thirdBitmap);
        }

    }
}
