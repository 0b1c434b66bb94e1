package com.bririrex.app.ui.video;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bririrex.app.sdk.utils.ImageUtils;

/**
 * Decodes a non-URL cover off the UI thread and sets it only if the bean still has the same cover.
 */
class CoverBitmapTask extends AsyncTask {
    final VideoOperateBean bean;
    String coverUrl;

    CoverBitmapTask(final VideoOperateBean paramBean) {
        this.bean = paramBean;
        // Taken at construction so showCover can tell whether loadCover ran again meanwhile.
        coverUrl = paramBean.coverUrl;
    }

    protected Object doInBackground(Object[] params) {
        return decodeCover(params);
    }

    protected void onPostExecute(Object paramObject) {
        showCover((Bitmap) paramObject);
    }

    protected Bitmap decodeCover(Object... paramVarArgs) {
        Bitmap localBitmap = null;
        try {
            localBitmap = ImageUtils.decodeBitmap(this.coverUrl, this.bean.width, this.bean.height);
        } catch (OutOfMemoryError localOutOfMemoryError) {
            // On OutOfMemoryError a GC is requested and the bitmap stays null.
            System.gc();
        }
        return localBitmap;
    }

    protected void showCover(Bitmap paramBitmap) {
        // Drops the result if coverUrl changed meanwhile, so a late decode cannot replace a newer
        // cover. A null bitmap passes and clears the image.
        if ((this.coverUrl != null) && (this.coverUrl.equals(this.bean.coverUrl)))
            this.bean.videoView.coverImage.setImageBitmap(paramBitmap);
    }
}
