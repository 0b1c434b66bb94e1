/*
 * Fetches one page's bitmap in doInBackground by asking the activity for the image at its
 * position, then sets it on that page's PhotoView in onPostExecute.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;

import com.bririrex.app.sdk.utils.task.SimpleTask;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;

class ImagePagerLoadTask extends SimpleTask {
    final ImagePagerAdapter adapter;
    final int position;
    final PhotoView photoView;

    ImagePagerLoadTask(ImagePagerAdapter adapter, int position, PhotoView photoView) {
        this.adapter = adapter;
        this.position = position;
        this.photoView = photoView;
    }

    @Override
    protected Object doInBackground(Object param) {
        return this.loadBitmap(param);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showBitmap((Bitmap) result);
    }

    protected Bitmap loadBitmap(Object param) {
        Bitmap bitmap = null;

        // An OutOfMemoryError is caught and only triggers a GC hint; null is then returned, so
        // showBitmap leaves the view unchanged.
        try {
            bitmap = this.adapter.activity.showPermissionDialog(this.position);
        } catch (OutOfMemoryError e) {
            System.gc();
        }

        return bitmap;
    }

    protected void showBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.photoView.setBitmap(bitmap);
        }

    }
}
