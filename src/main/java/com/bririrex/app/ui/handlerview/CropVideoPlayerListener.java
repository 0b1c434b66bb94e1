/*
 * Receives proxy download events for the clip being cropped and feeds them into
 * CropVideoDownHandler. Start records the total size and triggers a progress update, and progress
 * stores the bytes read. Finish hands off to export, while error or cancel close the loading
 * dialog and hide the crop view.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.player.proxy.ProxyEventListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

class CropVideoPlayerListener implements ProxyEventListener {
    final CropVideoDownHandler owner;

    CropVideoPlayerListener(CropVideoDownHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(String videoPath, long fileMaxLenth) {
        Logger.debug("CropVideoDownHanler", "listener onStart=" + videoPath + " fileMaxLenth=" + fileMaxLenth);
        // totalDownloadSize is set before message 3 is sent, so the progress update reads the new
        // total.
        this.owner.totalDownloadSize = fileMaxLenth;
        if (!this.owner.activity.isFinishing()) {
            this.owner.uiHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onFinish(String proxyFileMd5, String url, boolean isCache) {
        Logger.debug("CropVideoDownHanler", "listener onFinish=" + proxyFileMd5 + " ," + url + " " + isCache);
        this.owner.exportVideo(proxyFileMd5, url);
    }

    @Override
    public void onProgress(String proxyFileMd5, long byteReadRatio) {
        // Only the field is stored here; no message is sent.
        this.owner.downloadedSize = byteReadRatio;
    }

    @Override
    public void onDownError(String error) {
        Logger.debug("CropVideoDownHanler", "listener onDownError=" + error);
        this.owner.isWaitingStop = false;
        if (this.owner.loadingDialog != null) {
            this.owner.loadingDialog.dismiss();
            this.owner.loadingDialog = null;
        }
        // The toast shows even when the activity is finishing; only hiding the crop view is
        // skipped in that case. The hide is posted to the SDK handler rather than run here.
        ToastUtils.show(R.string.crop_video_download_failed);
        if (!this.owner.activity.isFinishing()) {
            SdkManager.getInstance().handler.post(new PlayerErrorRunnable(this));
        }
    }

    @Override
    public void onCanceled(String error) {
        Logger.debug("CropVideoDownHanler", "listener onCanceled=" + error);
        this.owner.isWaitingStop = false;
        if (this.owner.loadingDialog != null) {
            this.owner.loadingDialog.dismiss();
            this.owner.loadingDialog = null;
        }
        if (!this.owner.activity.isFinishing()) {
            SdkManager.getInstance().handler.post(new PlayerCancelRunnable(this));
        }
    }
}
