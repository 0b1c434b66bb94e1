/*
 * Runs an upload in two steps: an optional image compression, then a file upload through the
 * uploader's main storage client. doInBackground returns the chosen file path, and onPostExecute
 * casts that value to a String and passes it to upload. The bucket is supplied by the caller. The
 * remote key is built from the resource type path and a remote name. The storage callback given to
 * the constructor receives the upload events.
 */
package com.bririrex.app.sdk.bz.upload;

import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.task.SimpleTask;

import java.io.File;

class AliyunFileUploadTask extends SimpleTask {
	UploadInfo uploadInfo;
	CloudUploadService uploader;
	com.beltetix.storage.UploadCallback listener;
	String bucket;

	AliyunFileUploadTask(CloudUploadService uploader, UploadInfo uploadInfo, String bucket,
                                com.beltetix.storage.UploadCallback listener) {
		super();
		this.uploader = uploader;
		this.uploadInfo = uploadInfo;
		this.bucket = bucket;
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
	 * Compression is tried only when the info both permits it and describes an image. In every
	 * other case the original local path is used unchanged.
	 */
	protected String compressIfNeeded(Object param) {
		String path = null;
		if (uploadInfo.isAllowCompress && uploadInfo.isImageFile()) {
			path = ImageUtils.compressImage(uploadInfo.localPath, 1920, uploadInfo.compressMaxLenght);
		}
		// A null result from compressImage (skipped or failed) falls back to the original file, so
		// the returned path is never null as long as localPath is not null.
		path = path != null ? path : uploadInfo.localPath;
		// Only logs whether the file exists. A missing file is still returned and handed to the
		// uploader.
		Logger.debug(uploader.name, path + " exists : " + new File(path).exists());
		return path;
	}

	protected void upload(String path) {
		// The remote key joins the folder for uploadInfo.resType with the generated remote name
		// (flag false). Two uploads that produce the same name overwrite each other under that
		// key.
		uploader.mainUploader.uploadFile(bucket,
				CloudUploadService.buildPath(UploadInfo.getTypePath(uploadInfo.resType),
						CloudUploadService.buildRemoteName(uploadInfo, false)),
				new File(path), listener);
	}
}
