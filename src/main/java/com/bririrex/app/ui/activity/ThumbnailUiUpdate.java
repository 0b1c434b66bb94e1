/*
 * Runs on the UI thread once the crop strip thumbnails are complete. Unless the activity is
 * finishing, it loads the video and its duration into the seek bar, ends its loading state, resets
 * the crop range and clears the crop thumbnail view.
 */
package com.bririrex.app.ui.activity;

class ThumbnailUiUpdate implements Runnable {

    final ThumbnailCallback callback;

    ThumbnailUiUpdate(ThumbnailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.activity.finishing) {
            callback.activity.cropSeekBar.setVideo(callback.path, callback.activity.duration);
            callback.activity.cropSeekBar.finishLoading();
            callback.activity.resetCropRange();
            callback.activity.cropSeekBar.getCropThumbnailView().removeAllViews();
        }
    }

}
