/*
 * Decodes the local file of a ResObj on a background thread, scaled to the activity's thumbnail
 * width and height, then sets the bitmap on the activity's thumbView on the UI thread.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.utils.ImageUtils;

class BitmapLoadTask extends AsyncTask<Object, Void, Bitmap> {
    final TraceDetailActivity activity;
    final ResObj resObj;


    BitmapLoadTask(TraceDetailActivity activity,ResObj resObj) {
        this.activity = activity;
        this.resObj = resObj;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        return decodeBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }

    protected Bitmap decodeBitmap(Object...params) {
        Bitmap bitmap = null;
        try {
            bitmap = ImageUtils.decodeBitmap(resObj.localPath, activity.thumbWidth, activity.thumbHeight);
        } catch(OutOfMemoryError e) {
            System.gc();
        }
        return bitmap;
    }

    protected void showBitmap(Bitmap result) {

        activity.thumbView.setImageBitmap(result);
    }
}
