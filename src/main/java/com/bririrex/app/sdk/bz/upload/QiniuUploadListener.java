/*
 * Forwards storage upload events to the app's UploadCallback, tagging log lines for this upload
 * path. On start and on success it records remotePath in the shared UploadInfo, and on success it
 * also records imageAve. On progress it copies total and current from the StorageUploadInfo. After
 * updating the info, each handler notifies the listener if one is set. Errors are logged with
 * their code and then passed to the listener along with the info.
 */
package com.bririrex.app.sdk.bz.upload;

import com.beltetix.storage.UploadCallback;
import com.beltetix.storage.StorageUploadInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.utils.Logger;

class QiniuUploadListener implements UploadCallback {

	CloudUploadService uploader;

	UploadInfo uploadInfo;

	com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback listener;

	QiniuUploadListener(CloudUploadService uploader,
						com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback listener, UploadInfo info) {
		this.uploader = uploader;
		this.listener = listener;
		this.uploadInfo = info;
	}

	@Override
	public void onError(int errorCode, Exception e) {
		Logger.warn(uploader.name, "upload2Qiniu errorCode " + errorCode, e);
		if (listener != null) {
			listener.onError(uploadInfo, e);
		}
	}

	@Override
	public boolean onProgress(StorageUploadInfo upload, long totalSize,
					 long current) {
		// The StorageUploadInfo values are used, so the totalSize and current parameters are
		// ignored here.
		uploadInfo.total = upload.size;
		uploadInfo.current = upload.transferred;
		if (listener != null) {
			listener.onProgress(uploadInfo);
		}
		// The return value is fixed at false.
		return false;
	}

	@Override
	public void onStart(StorageUploadInfo upload) {
		uploadInfo.remotePath = upload.remotePath;
		Logger.debug(uploader.name, "upload2Qiniu onStart upload: " + upload);
		if (listener != null) {
			listener.onStart(uploadInfo);
		}
	}

	@Override
	public void onSuccess(StorageUploadInfo upload) {
		uploadInfo.remotePath = upload.remotePath;
		uploadInfo.imageAve = upload.imageAve;
		Logger.debug(uploader.name, "upload2Qiniu onSuccess upload: " + upload);
		if (listener != null) {
			listener.onSuccess(uploadInfo);
		}
	}

}
