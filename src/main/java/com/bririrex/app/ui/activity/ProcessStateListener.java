/*
 * Receives progress from video processing for ShareVideoCropActivity and reports cancellation
 * while the activity is paused. Both onError and onProgress start a background cleanup of the file
 * in use, either the zipped video or the source, unless the activity is paused. Completion and
 * status changes are ignored.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.videooperate.UpdateCallback;

class ProcessStateListener implements UpdateCallback {

    final ShareVideoCropActivity activity;
    
    ProcessStateListener(ShareVideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String filePath) {
    }

    @Override
    public void onError(String filePath) {
        if (!activity.paused){
            activity.cleanUpInBackground(activity.isUsingZipVideo() ? activity.zipVideoPath : activity.sourcePath);
        }
    }

    @Override
    public void onProgress(String filePath) {
        if (!activity.paused){
            activity.cleanUpInBackground(activity.isUsingZipVideo() ? activity.zipVideoPath : activity.sourcePath);
        }
    }

    @Override
    public boolean isCancelled() {
        return activity.paused;
    }

    @Override
    public void onStatusChanged(String filePath, int status, Object arg) {
    }

}
