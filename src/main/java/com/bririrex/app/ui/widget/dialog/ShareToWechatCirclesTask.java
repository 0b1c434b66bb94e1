/*
 * Background task that shares a camera to WeChat moments. It gets the camera's share URL for
 * target 1 and registers the share with the VOD service. On success it passes the title, text,
 * cover image and URL to ShareUtils with the circle listener; on failure it shows a toast. The
 * outcome of the platform share arrives later through WcfCircleShareListener.
 */
package com.bririrex.app.ui.widget.dialog;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ShareUtils;
import com.bririrex.app.ui.helper.ToastUtils;

class ShareToWechatCirclesTask extends AsyncTask<Object, Void, Boolean> {
    final CameraShareDialog dialog;

    ShareToWechatCirclesTask(CameraShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground(Object... args) {
        return requestShareUrl(args);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onShareResult(result);
    }

    protected Boolean requestShareUrl(Object... params) {
        // Stored on the dialog so onPostExecute, which runs on the UI thread, can read it.
        this.dialog.shareUrl = this.dialog.camera.getShareUrl(1);
        Logger.info("VDialog", "shareUrl:" + this.dialog.shareUrl);
        // Only a zero return code counts as success; any other code ends in the failure toast.
        return SdkManager.getInstance().vodManager.shareDevice(this.dialog.camera.shareStatus, this.dialog.shareUrl) == 0;
    }

    protected void onShareResult(Boolean success) {
        if (success) {
            Logger.info("VDialog", "shareUrl:" + this.dialog.shareUrl + "  shareImgPath:" + this.dialog.shareImgPath);
            ShareUtils.getInstance().shareToWechatMoments(this.dialog.context, this.dialog.shareTitle, this.dialog.shareContent, this.dialog.shareImgPath, this.dialog.shareUrl, this.dialog.wcfCircleListener);
            return;
        }
        ToastUtils.show(R.string.share_confirm_failed);
    }
}
