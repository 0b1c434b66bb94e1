/*
 * Background task that shares a camera to Weibo. It gets the share URL for target 2 and registers
 * the share with the VOD service. On success it calls ShareUtils.shareToWeibo with the title,
 * text, cover image, URL and the Weibo listener; on failure it shows a toast. The outcome of the
 * platform share arrives through WeiboShareListener.
 */
package com.bririrex.app.ui.widget.dialog;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ShareUtils;
import com.bririrex.app.ui.helper.ToastUtils;

class ShareToWeiboTask extends AsyncTask<Object, Void, Boolean> {
    final CameraShareDialog dialog;

    ShareToWeiboTask(CameraShareDialog dialog) {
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
        // Target 2 is used here, while both WeChat tasks ask for target 1.
        this.dialog.shareUrl = this.dialog.camera.getShareUrl(2);
        Logger.info("VDialog", "shareUrl:" + this.dialog.shareUrl);
        // Any non-zero code from shareDevice ends in the failure toast.
        return SdkManager.getInstance().vodManager.shareDevice(this.dialog.camera.shareStatus, this.dialog.shareUrl) == 0;
    }

    protected void onShareResult(Boolean success) {
        if (success) {
            Logger.info("VDialog", "shareUrl:" + this.dialog.shareUrl + " shareImgPath:" + this.dialog.shareImgPath);
            // This call takes two more parameters than the WeChat calls, and both are passed as
            // null here.
            ShareUtils.getInstance().shareToWeibo(this.dialog.context, this.dialog.shareTitle, this.dialog.shareContent, null, this.dialog.shareImgPath, this.dialog.shareUrl, null, this.dialog.weiboListener);
            return;
        }
        ToastUtils.show(R.string.share_confirm_failed);
    }
}
