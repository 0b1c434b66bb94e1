/*
 * Decodes a camera's cover image file and sets it as the background of a card's thumbnail layout.
 * decodeThumbnail runs from doInBackground off the UI thread, and showThumbnail from onPostExecute
 * on it. A failed decode, including running out of memory, falls back to the default car camera
 * background.
 */
package com.bririrex.app.ui.fragment.car;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.beltetix.filecache.ImageCacheManager;

class ThumbnailLoadTask extends AsyncTask<Object, Void, Bitmap> {
    final CamerasAdapter4Car adapter;
    final DeviceInfo camera;
    final RelativeLayout layout;

    ThumbnailLoadTask(CamerasAdapter4Car adapter, DeviceInfo camera, RelativeLayout layout) {
        this.adapter = adapter;
        this.camera = camera;
        this.layout = layout;
    }

    @Override
    protected Bitmap doInBackground(Object[] params) {
        return decodeThumbnail(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showThumbnail(result);
    }

    protected Bitmap decodeThumbnail(Object... params) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeFile(camera.coverPath);
        } catch (OutOfMemoryError e) {
            ImageCacheManager.getInstance().clearMemory();
            System.gc();
        }
        return bmp;
    }

    protected void showThumbnail(Bitmap bmp) {
        if (bmp != null) {
            layout.setBackgroundDrawable(new BitmapDrawable(bmp));
        } else {
            layout.setBackgroundResource(R.drawable.carcamera_bg);
        }
    }

}
