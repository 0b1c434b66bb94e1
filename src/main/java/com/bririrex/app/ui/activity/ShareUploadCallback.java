/*
 * Receives upload events for the share screen and turns them into UI work posted at the front of
 * the SDK handler's queue. On a progress update, it creates progressDialog on first use and calls
 * setDuration(600) while the dialog is not showing, then posts an UploadProgressRunnable. onError
 * recomputes the first resource's resolution when that resource was compressed, then posts
 * ShareStartRunnable. onProgress posts UploadFailRunnable. isCancelled always answers false.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.videooperate.UpdateCallback;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class ShareUploadCallback implements UpdateCallback {
    final ShareEditActivity activity;

    ShareUploadCallback(ShareEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(String fromPath, int progress, Object obj) {
        Logger.debug("ShareEditActivity", "progress=" + progress);
        // Negative progress values are ignored entirely.
        if(progress >= 0) {
            if(activity.progressDialog == null) {
                Logger.debug("ShareEditActivity", "onProgressChanged progressDlg == null, new progress");
                activity.progressDialog = LoadingDialog.create(activity.context, String.format(activity.getString(R.string.uploading_progress_format), ""));
            }
            if(!activity.progressDialog.isShowing()) {
                Logger.debug("ShareEditActivity", "onProgressChanged !progressDlg.isShowing(), progressDlg.show(600)");
                activity.progressDialog.setDuration(600);
            }
            // The text update is posted only while the dialog is showing and the activity is not
            // finishing, so progress values that arrive before the dialog appears are skipped.
            if(activity.progressDialog != null && activity.progressDialog.isShowing() && !activity.isFinishing()) {
                // postAtFrontOfQueue places each update ahead of the other pending messages on
                // that handler.
                SdkManager.getInstance().handler.postAtFrontOfQueue(new UploadProgressRunnable(this, progress));
            }
        }
    }

    @Override
    public void onComplete(String file) {

    }

    @Override
    public void onError(String errorMsg) {
        // Only resObjs.get(0) is consulted. For a compressed resource, the resolution is read
        // again from its local file, passing "1920x1080" as the second argument, and its quality
        // level is derived from that resolution.
        if(activity.resObjs.get(0).isCompressed) {
            activity.videoResolution = VideoOperateService.getResolution(activity.resObjs.get(0).localPath, "1920x1080");
            activity.resObjs.get(0).quality = VideoOperateService.getResolutionLevel(activity.videoResolution);
        }
        SdkManager.getInstance().handler.postAtFrontOfQueue(new ShareStartRunnable(this));
    }

    @Override
    public void onProgress(String file) {
        SdkManager.getInstance().handler.postAtFrontOfQueue(new UploadFailRunnable(this));
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
