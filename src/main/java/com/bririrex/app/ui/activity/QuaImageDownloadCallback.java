package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.net.error.DownloadError;

/**
 * Only the finished download is acted on; start, progress, stop and error are ignored.
 * isCancelled always returns false.
 */
class QuaImageDownloadCallback implements DownloadListener {
	final QuaImageDownloadTask task;

	QuaImageDownloadCallback(QuaImageDownloadTask task) {
		this.task = task;
	}
	
	@Override
	public void onStart(long totalLength) {
	}

	@Override
	public void onStop(String path) {
	}

	@Override
	public void onFinish(String downFile) {
		// Sends the saved file path as what 5 through the activity handler, which passes it to
		// onThumbDownloaded.
		Message msg = Message.obtain();
		msg.what = 5;
		msg.obj = downFile;
		task.activity.destroyHelper.sendMessage(msg);
	}

	@Override
	public void onError(DownloadError error) {
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public void onProgress(long currBytes) {
	}
}
