/*
 * Discards the crop session when the confirm dialog's button is pressed. It stops extraction,
 * deletes the crop temp directories of the source and, if present, of the zipped video, flushes
 * config, resets the video service state and closes the activity.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DiscardClickListener implements View.OnClickListener {

    final ShareVideoCropActivity activity;
    final ConfirmCancelDialog dialog;
    
    DiscardClickListener(ShareVideoCropActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Set first so that isCancelled in ProcessStateListener and ThumbnailCallback reports
        // cancellation, and ProcessStateListener skips its cleanup.
        activity.paused = true;
        dialog.dismiss();

        activity.videoTaskManager.cancelExtract();
        // No keep list is passed here, whereas VideoCropTask passes its output and .nomedia as
        // names to keep.
        FileUtils.deleteFiles(VideoOperateService.getCropTempDir(activity.sourcePath), (String[]) null);
        if (activity.hasZipVideo) {
            FileUtils.deleteFiles(VideoOperateService.getCropTempDir(activity.zipVideoPath), (String[]) null);
        }
        SdkManager.getInstance().configManager.flush();
        VideoOperateService.resetState();
        activity.finish();
    }

}
