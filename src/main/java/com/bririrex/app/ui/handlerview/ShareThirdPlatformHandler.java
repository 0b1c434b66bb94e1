/*
 * Receives the result of one social share for a given platform. A success is logged, and for
 * WeChat, WeChat friend and Weibo it is also reported through a background task. Error code 2
 * shows an app-not-installed message.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.social.SharePlatform;
import com.bririrex.app.ui.helper.ToastUtils;

final class ShareThirdPlatformHandler implements ShareListener {

	final SharePlatform platform;

	ShareThirdPlatformHandler(SharePlatform platform) {
		this.platform = platform;
	}

	@Override
	public void onSuccess() {
		reportPlatform(platform);
		Logger.log("ShareThirdPlatformHandler",
				"share platform :" + platform);
	}

	@Override
	public void onFailure(int errCode, Throwable e) {
		// Other error codes, and a cancellation, show nothing.
		if(errCode == 2){
			ToastUtils.show(R.string.share_app_not_installed);
		}
	}

	@Override
	public void onCancel() {
	}

	/**
	 * 上报分享平台（仅微信、微信好友、微博）
	 */
	private void reportPlatform(SharePlatform type) {
		if (type == SharePlatform.WeChat || type == SharePlatform.WeChat_Friend
				|| type == SharePlatform.WeiBo) {
			// The report runs on a background task, off the caller's thread.
			TaskExecutor.execute(new ShareReportTask(this));
		}
	}

}
