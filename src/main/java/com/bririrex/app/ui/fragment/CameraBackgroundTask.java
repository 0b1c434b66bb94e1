/*
 * Decodes a camera's stored cover snapshot off the UI thread and sets it as a row's background.
 * doInBackground decodes the file at the camera's coverPath. onPostExecute runs back on the UI
 * thread and shows the bitmap, or shows the error poster when decoding gave null.
 */
package com.bririrex.app.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.beltetix.filecache.ImageCacheManager;

class CameraBackgroundTask extends AsyncTask {
    final DeviceAdapter adapter;
    final DeviceInfo camera;
    final RelativeLayout layout;

    CameraBackgroundTask(DeviceAdapter deviceAdapter, DeviceInfo deviceInfo, RelativeLayout relativeLayout) {
        adapter = deviceAdapter;
        camera = deviceInfo;
        layout = relativeLayout;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return decodeBitmap(params);
    }

    @Override
    protected void onPostExecute(Object arg1) {
        Bitmap bm = (Bitmap) arg1;
        showBitmap(bm);
    }

    /**
     * decodeFile yields null when the file cannot be decoded. On OutOfMemoryError the image
     * cache's memory is cleared, a collection is requested and null is returned, so the row falls
     * back to the error poster.
     */
    protected Bitmap decodeBitmap(Object... params) {
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeFile(this.camera.coverPath);
        } catch (OutOfMemoryError e) {
            ImageCacheManager.getInstance().clearMemory();
            System.gc();
        }
        return bm;
    }

    protected void showBitmap(Bitmap bm) {
        if (bm != null) {
            this.layout.setBackgroundDrawable(new BitmapDrawable(bm));
        } else {
            this.layout.setBackgroundResource(R.drawable.img_posterror_s);
        }
    }
}
