/*
 * Decodes the image at path off the UI thread, using the activity's full-image size when
 * useSecondSize is set and its thumbnail size otherwise, then sets the result on the given
 * VNetworkImageView on the UI thread.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bririrex.app.sdk.utils.ImageUtils;
import com.beltetix.filecache.widget.VNetworkImageView;

class TravelImageLoadTask extends AsyncTask {
    final OnroadTravelDetailActivity activity;
    final boolean useSecondSize;
    final String path;
    final VNetworkImageView imageView;

    TravelImageLoadTask(OnroadTravelDetailActivity activity, boolean useSecondSize, String path, VNetworkImageView imageView) {
        this.activity = activity;
        this.useSecondSize = useSecondSize;
        this.path = path;
        this.imageView = imageView;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        displayBitmap((Bitmap) bitmap);
    }

    protected Bitmap loadBitmap(Object... params) {
        Bitmap bitmap = null;
        try {
            if(useSecondSize) {
                bitmap = ImageUtils.decodeBitmap(path, activity.fullImageWidth, activity.fullImageHeight);
            } else{
                bitmap = ImageUtils.decodeBitmap(path, activity.thumbWidth, activity.thumbHeight);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return bitmap;
    }

    protected void displayBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
