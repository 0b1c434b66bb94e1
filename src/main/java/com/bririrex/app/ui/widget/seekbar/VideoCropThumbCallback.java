/*
 * UpdateCallback for the crop bar's thumbnail extraction. Null params return early, a Bitmap goes
 * straight to seekBar.showThumbnail, and each bitmap of a list is shown in order with no delay.
 * The other events do nothing, and isCancelled always returns false.
 */
package com.bririrex.app.ui.widget.seekbar;

import android.graphics.Bitmap;

import com.bririrex.app.sdk.bz.videooperate.UpdateCallback;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 回调
 *
 */
class VideoCropThumbCallback implements UpdateCallback {

    VideoCropThumbCallback(VideoCropThumbLoadTask task) {
        this.task = task;
    }

    final VideoCropThumbLoadTask task;

    @Override
    public void onProgress(String taskId) {

    }

    @Override
    public void onError(String taskId) {
    }

    @Override
    public void onComplete(String taskId) {
    }

    @Override
    public void onStatusChanged(String taskId, int status, Object params) {
        if(params == null){
            return;
        }
        if (params instanceof Bitmap) {
            task.seekBar.showThumbnail((Bitmap)params);
        }
        if (params instanceof List) {
            Logger.debug("VideoCropSeekBar", "get bitmap list");
            // Unlike the cover callback, this adds no sleep between thumbnails.
            for (Bitmap bitmap : (ArrayList<Bitmap>)params) {
                task.seekBar.showThumbnail(bitmap);
            }
        }
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

}
