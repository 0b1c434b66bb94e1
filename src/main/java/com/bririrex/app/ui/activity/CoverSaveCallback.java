/*
 * Reacts to the outcome of a cover save by updating the activity's processing flag and posting UI
 * work. On completion it sets processing and posts CoverSaveRefreshRunnable. On error or progress
 * it posts a runnable that ends the seek bar's wait and re-enables the save layout, then clears
 * processing and rebinds the seek listener. None of the UI work is posted while the activity is
 * finishing.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.videooperate.UpdateCallback;

class CoverSaveCallback implements UpdateCallback {
    final ShareVideoSettingCoverActivity activity;

    CoverSaveCallback(ShareVideoSettingCoverActivity a) {
        activity = a;
    }

    @Override
    public void onComplete(String id) {
        activity.processing = true;
        if (!activity.finishing) {
            activity.runOnUiThread(new CoverSaveRefreshRunnable(this));
        }
    }

    @Override
    public void onError(String id) {
        if (!activity.finishing) {
            activity.runOnUiThread(new CoverSaveFailRunnable(this));
        }
        // Processing is cleared before bindSeekListener is called, even when the activity is
        // finishing.
        activity.processing = false;
        activity.bindSeekListener();
    }

    @Override
    public void onProgress(String id) {
        if (!activity.finishing) {
            activity.runOnUiThread(new CoverSaveDoneRunnable(this));
        }
        activity.processing = false;
        activity.bindSeekListener();
    }

    @Override
    public void onStatusChanged(String id, int status, Object result) {
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
