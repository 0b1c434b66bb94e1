/*
 * Uploads one file to a bucket and key that the caller chooses, optionally compressing an image
 * first. doInBackground returns the path to send, and onPostExecute casts it to String and calls
 * upload. Unlike the tasks that build the remote name themselves, this one passes bucket and key
 * straight to the main uploader. Events go to the storage callback given at construction.
 */
package com.bririrex.app.sdk.bz.upload;

import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.task.SimpleTask;

import java.io.File;

class QiniuFileUploadTask extends SimpleTask {
	UploadInfo uploadInfo;
	CloudUploadService uploader;
	com.beltetix.storage.UploadCallback listener;
	String bucket;
	String key;

	QiniuFileUploadTask(CloudUploadService uploader, UploadInfo uploadInfo, String bucket, String key,
							   com.beltetix.storage.UploadCallback listener) {
		super();
		this.uploader = uploader;
		this.uploadInfo = uploadInfo;
		this.bucket = bucket;
		this.key = key;
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Object result) {
		upload((String) result);
	}

	@Override
	protected Object doInBackground(Object param) {
		return compressIfNeeded(param);
	}

	/**
	 * Produces a compressed copy only for images whose info allows compression. Any other file, or
	 * a null result from compressImage, keeps the original localPath.
	 */
	protected String compressIfNeeded(Object param) {
		String path = null;
		if (uploadInfo.isAllowCompress && uploadInfo.isImageFile()) {
			path = ImageUtils.compressImage(uploadInfo.localPath, 1920, uploadInfo.compressMaxLenght);
		}
		path = path != null ? path : uploadInfo.localPath;
		// A diagnostic log only. The path is returned even when the file is absent.
		Logger.debug(uploader.name, path + " exists : " + new File(path).exists());
		return path;
	}

	protected void upload(String path) {
		// The key is used exactly as given, with no type folder or generated name added.
		uploader.mainUploader.uploadFile(bucket,
				key, new File(path), listener);
	}
}
