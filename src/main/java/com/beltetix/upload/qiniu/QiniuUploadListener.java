/*
 * Turns the Qiniu client's completion status into onSuccess or onError on the storage callback, on
 * the same thread the client calls back on.
 */
package com.beltetix.upload.qiniu;

import com.beltetix.storage.UploadCallback;
import com.beltetix.storage.StorageUploadInfo;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

import java.io.IOException;

/**
 * End of one Qiniu upload, reported to the storage callback when there is one.
 */
class QiniuUploadListener implements UpCompletionHandler {
	final QiniuUploader owner;
	final StorageUploadInfo info;
	final UploadCallback callback;

	QiniuUploadListener(QiniuUploader owner, StorageUploadInfo info, UploadCallback callback) {
		this.owner = owner;
		this.info = info;
		this.callback = callback;
	}

	@Override
	public void complete(String key, ResponseInfo result, JSONObject response) {
		// With no callback the result is dropped, and info is left unchanged.
		if (callback == null) {
			return;
		}
		if (result.statusCode == 200) {
			info.transferred = info.size;
			callback.onSuccess(info);
		} else {
			// Any status other than exactly 200 is an error; for example, a 403 gives onError(403,
			// ...) with the key, status and response body in the message.
			callback.onError(result.statusCode, new IOException("qiniu upload of " + key + " failed: " + result.statusCode
					+ " " + response));
		}
	}
}
