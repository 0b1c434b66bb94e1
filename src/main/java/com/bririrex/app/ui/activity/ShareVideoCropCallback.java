/*
 * Operation callback for the crop screen that acts only on error. Then it asks the activity to
 * compress the video path given at construction. The other events do nothing, and it never reports
 * itself cancelled.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.videooperate.UpdateCallback;

class ShareVideoCropCallback implements UpdateCallback {
    final ShareVideoCropActivity activity;
    final String videoPath;

    ShareVideoCropCallback(ShareVideoCropActivity a, String v) {
        activity = a;
        videoPath = v;
    }

    @Override
    public void onComplete(String id) {
    }

    @Override
    public void onStatusChanged(String id, int status, Object result) {
    }

    @Override
    public void onError(String id) {
        activity.compressInBackground(videoPath);
    }

    @Override
    public void onProgress(String id) {
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
