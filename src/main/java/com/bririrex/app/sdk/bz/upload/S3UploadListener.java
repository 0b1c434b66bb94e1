/*
 * Receives storage upload events and re-delivers them to the app's UploadCallback through the
 * Handler held by SdkManager. Each event updates the shared UploadInfo right away and then posts a
 * small Runnable that calls the listener later. Those Runnables read uploadInfo when they run, not
 * when they are posted. A later progress update can therefore already be visible when an earlier
 * post executes. Unlike the other listeners, progress uses the method's own arguments, and success
 * does not copy imageAve.
 */
package com.bririrex.app.sdk.bz.upload;

import android.os.Handler;

import com.beltetix.storage.UploadCallback;
import com.beltetix.storage.StorageUploadInfo;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.utils.Logger;

class S3UploadListener implements UploadCallback {

	CloudUploadService uploader;

	UploadInfo uploadInfo;

	com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback listener;

	Handler handler;

	S3UploadListener(CloudUploadService uploader,
					 com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback listener, UploadInfo info) {
		this.uploader = uploader;
		this.listener = listener;
		this.uploadInfo = info;
		// The handler is captured here, so SdkManager must already hold one when this listener is
		// created. Otherwise the later post calls fail.
		this.handler = SdkManager.getInstance().handler;
	}

	@Override
	public void onError(int errorCode, Exception e) {
		Logger.warn(uploader.name, "upload2S3 errorCode " + errorCode, e);
		if (listener != null) {
			// The error runnable is posted only when a listener exists. Logging happens either
			// way.
			handler.post(new S3ErrorTask(this, e));
		}
	}

	@Override
	public boolean onProgress(StorageUploadInfo upload, long totalSize,
					 long current) {
		// Here the byte counts come from the totalSize and current arguments rather than from the
		// StorageUploadInfo fields.
		uploadInfo.total = totalSize;
		uploadInfo.current = current;
		if (listener != null) {
			handler.post(new S3ProgressTask(this));
		}
		return false;
	}

	@Override
	public void onStart(StorageUploadInfo upload) {
		uploadInfo.remotePath = upload.remotePath;
		Logger.debug(uploader.name, "upload2S3 onStart upload: " + upload);
		if (listener != null) {
			handler.post(new S3StartTask(this));
		}
	}

	@Override
	public void onSuccess(StorageUploadInfo upload) {
		// Only remotePath is copied on success. imageAve is not set by this listener.
		uploadInfo.remotePath = upload.remotePath;
		Logger.debug(uploader.name, "upload2S3 onSuccess upload: " + upload);
		if (listener != null) {
			handler.post(new S3SuccessTask(this));
		}
	}

}
