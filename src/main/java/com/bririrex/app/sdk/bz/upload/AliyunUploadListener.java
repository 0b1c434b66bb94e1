/*
 * Turns callbacks from the storage library into calls on the app-level UploadCallback, keeping
 * progress and results in the UploadInfo passed at construction. Each event updates that same
 * UploadInfo first: remotePath on start and success, total and current on progress, imageAve on
 * success. The listener is then notified on the same thread that delivered the event. A null
 * listener disables notifications, but failures are still logged.
 */
package com.bririrex.app.sdk.bz.upload;

import com.beltetix.storage.UploadCallback;
import com.beltetix.storage.StorageUploadInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.utils.Logger;

class AliyunUploadListener implements UploadCallback {

	CloudUploadService uploader;

	UploadInfo uploadInfo;

	com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback listener;

	AliyunUploadListener(CloudUploadService uploader,
						 com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback listener, UploadInfo info) {
		this.uploader = uploader;
		this.listener = listener;
		this.uploadInfo = info;
	}

	@Override
	public void onError(int errorCode, Exception e) {
		Logger.warn(uploader.name, "upload2ALiYun errorCode " + errorCode, e);
		if (listener != null) {
			listener.onError(uploadInfo, e);
		}
	}

	@Override
	public boolean onProgress(StorageUploadInfo upload, long totalSize,
					 long current) {
		// The totals come from upload.size and upload.transferred, not from the method's own
		// totalSize and current arguments.
		uploadInfo.total = upload.size;
		uploadInfo.current = upload.transferred;
		if (listener != null) {
			listener.onProgress(uploadInfo);
		}
		// Always false, whether or not a listener exists.
		return false;
	}

	@Override
	public void onStart(StorageUploadInfo upload) {
		uploadInfo.remotePath = upload.remotePath;
		Logger.debug(uploader.name, "upload2ALiYun onStart upload: " + upload);
		if (listener != null) {
			listener.onStart(uploadInfo);
		}
	}

	@Override
	public void onSuccess(StorageUploadInfo upload) {
		// Overwrites any remotePath stored by onStart with the value reported at completion.
		uploadInfo.remotePath = upload.remotePath;
		uploadInfo.imageAve = upload.imageAve;
		Logger.debug(uploader.name, "upload2ALiYun onSuccess upload: " + upload);
		if (listener != null) {
			listener.onSuccess(uploadInfo);
		}
	}

}
