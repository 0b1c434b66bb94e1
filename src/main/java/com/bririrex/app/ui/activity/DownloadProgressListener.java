/*
 * Turns DownloadTask callbacks into messages on the activity's updateHandler, each carrying its
 * argument in obj. Start, progress, finish and error become codes 1 to 4, which
 * UpdateMessageHandler handles as download start, progress, completion and error. onSuccess does
 * nothing, and isCancelled always returns false.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.net.download.DownloadTask;
import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.utils.Logger;

class DownloadProgressListener extends DownloadTask {
	final UpdateActivity activity;

	DownloadProgressListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(long limitSize) {
		// limitSize is boxed as a Long in obj. The handler's (Long) cast depends on that type.
		activity.updateHandler.sendMessage(activity.updateHandler.obtainMessage(1,
				limitSize));
	}

	@Override
	public void onProgress(long progress) {
		activity.updateHandler.sendMessage(activity.updateHandler.obtainMessage(
				2, progress));
	}

	@Override
	public void onFinish(String downedFile) {
		Logger.info("UpdateAcitvity", "onFinish(String downedFile) " + downedFile);
		activity.updateHandler.sendMessage(activity.updateHandler.obtainMessage(3,
				downedFile));
	}

	@Override
	public void onSuccess(String successFile) {
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public void onError(DownloadError err) {
		activity.updateHandler.sendMessage(activity.updateHandler.obtainMessage(
				4, err));
	}
}
