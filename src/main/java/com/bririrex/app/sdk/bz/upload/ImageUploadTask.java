/*
 * Uploads an image through the uploader's qqUploader after optionally compressing it.
 * doInBackground returns the file path, and onPostExecute expects that path as a String and hands
 * it to upload. upload obtains an upload token from TokenManager and passes along the description
 * and a remote name built with the flag set to true.
 */
package com.bririrex.app.sdk.bz.upload;

import com.beltetix.storage.UploadCallback;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.task.SimpleTask;

import java.io.File;

class ImageUploadTask extends SimpleTask {
	UploadInfo uploadInfo;
	CloudUploadService uploader;
	UploadCallback listener;

	ImageUploadTask(CloudUploadService uploader, UploadInfo uploadInfo, UploadCallback listener) {
		super();
		this.uploader = uploader;
		this.uploadInfo = uploadInfo;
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
	 * Compresses only when compression is allowed and the file is an image. Otherwise it returns
	 * uploadInfo.localPath.
	 */
	protected String compressIfNeeded(Object param) {
		String path = null;
		if (uploadInfo.isAllowCompress && uploadInfo.isImageFile()) {
			path = ImageUtils.compressImage(uploadInfo.localPath, 1920, uploadInfo.compressMaxLenght);
		}
		// A null compression result falls back to the original path.
		path = path != null ? path : uploadInfo.localPath;
		Logger.debug(uploader.name, path + " exists : " + new File(path).exists());
		return path;
	}

	protected void upload(String path) {
		// getToken with fetchNew false reuses a cached token. It makes an HTTP request only when
		// the cached one is missing or invalid, and it can return null if that request fails.
		uploader.qqUploader.upload(TokenManager.getToken(uploadInfo, false),
				new File(path),
				uploadInfo.des,
				CloudUploadService.buildRemoteName(uploadInfo, true),
				listener);
	}
}
