/*
 * Turns per-request progress into overall progress across all requests and calls
 * callback.onProgress only when the whole-number percentage rises.
 */
package com.beltetix.upload.s3;

import com.beltetix.storage.UploadCallback;

import java.util.List;

class S3UploadProgressListener extends BaseProgressListener{
	final UploadCallback callback;
	final List requests;
	final S3Uploader owner2;
	long lastPercent=0;
	S3UploadProgressListener(S3Uploader owner,
			S3UploadRequest startRequest,
			List requests,
			UploadCallback callback) {
		super(owner,startRequest);
		this.owner2=owner;
		this.requests=requests;
		this.callback=callback;
	}
 
	@Override
	public void onRequestProgress(S3UploadRequest current) {
		long total=owner2.totalBytes(requests, true);
		long trs=owner2.totalBytes(requests, false);
		// Integer division: 510 of 2000 bytes gives 25, so 515 bytes reports nothing. After a
		// reset the percentage must climb past its earlier peak before anything is reported again.
		long currentPercent= (100*trs)/total;
		if(currentPercent>lastPercent){
			if(callback!=null){
				lastPercent=currentPercent;
				if(callback!=null){
					if(callback.onProgress(current.info, total, trs)){
					}
				}
			}
		}
	}
}
