/*
 * Background task that shares a camera to WeChat friends. It gets the share URL for target 1 and
 * registers the share with the VOD service. On success it hands the title, text, cover image and
 * URL to ShareUtils.shareToWechat with the friends listener; on failure it shows a toast. The
 * outcome of the platform share arrives through WcfShareListener.
 */
package com.bririrex.app.ui.widget.dialog;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ShareUtils;
import com.bririrex.app.ui.helper.ToastUtils;

class ShareToWechatFriendsTask extends AsyncTask<Object, Void, Boolean> {
    final CameraShareDialog dialog;

    ShareToWechatFriendsTask(CameraShareDialog dialog) {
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
        // Kept on the dialog so that the UI-thread step after this background step can pass it to
        // ShareUtils.
        this.dialog.shareUrl = this.dialog.camera.getShareUrl(1);
        Logger.info("VDialog", "shareUrl:" + this.dialog.shareUrl);
        // Only a zero code from shareDevice leads to the platform share.
        return SdkManager.getInstance().vodManager.shareDevice(this.dialog.camera.shareStatus, this.dialog.shareUrl) == 0;
    }

    protected void onShareResult(Boolean success) {
        if (success) {
            Logger.info("VDialog", "shareUrl:" + this.dialog.shareUrl + " shareImgPath:" + this.dialog.shareImgPath);
            ShareUtils.getInstance().shareToWechat(this.dialog.context, this.dialog.shareTitle, this.dialog.shareContent, this.dialog.shareImgPath, this.dialog.shareUrl, this.dialog.wcfListener);
            return;
        }
        ToastUtils.show(R.string.share_confirm_failed);
    }
}
