/*
 * Ends a cover setting operation on error or progress. It posts a runnable that clears the seek
 * bar's wait and re-enables saving, then clears processing. If a seek arrived in the meantime, it
 * runs the queued task. Completion and status events do nothing.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.videooperate.UpdateCallback;

class CoverSettingCallback implements UpdateCallback {
    final ShareVideoSettingCoverActivity activity;

    CoverSettingCallback(ShareVideoSettingCoverActivity a) {
        activity = a;
    }

    @Override
    public void onComplete(String id) {
    }

    @Override
    public void onError(String id) {
        if (!activity.finishing) {
            activity.runOnUiThread(new CoverSettingSuccessRunnable(this));
        }
        activity.processing = false;
        // saved is set by CoverSeekListener when a seek happened while processing was true.
        if (activity.saved) {
            activity.runQueuedTask();
        }
    }

    @Override
    public void onProgress(String id) {
        if (!activity.finishing) {
            activity.runOnUiThread(new CoverSettingFailRunnable(this));
        }
        activity.processing = false;
        if (activity.saved) {
            activity.runQueuedTask();
        }
    }

    @Override
    public void onStatusChanged(String id, int status, Object result) {
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
