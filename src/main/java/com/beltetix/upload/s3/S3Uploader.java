/*
 * Sends a list of S3 put requests one after another through one shared progress listener. It stops
 * at the first request the listener did not mark uploaded. Start, success and error are reported
 * through the callback using the first request's info.
 */
package com.beltetix.upload.s3;

import com.amazonaws.services.s3.AmazonS3Client;
import com.beltetix.storage.UploadCallback;
import com.beltetix.storage.UploadThrottle;

import java.util.List;

public class S3Uploader {
	private AmazonS3Client s3Client;
	public S3Uploader(AmazonS3Client s3Client){
		this.s3Client=s3Client;
	}
	
	public boolean uploadAll(List<S3UploadRequest> uploadRequests , UploadCallback callback){ 
		try {
			// An empty list throws here, and the catch reports it as an error with code 0.
			BaseProgressListener listener = new S3UploadProgressListener(this, uploadRequests.get(0), uploadRequests,callback);
			if(callback!=null){
				callback.onStart(uploadRequests.get(0).info);
			}
			UploadThrottle.pause(100);
			for(S3UploadRequest uploadRequest:uploadRequests){
				listener.setCurrent(uploadRequest);
				uploadRequest.putRequest.setGeneralProgressListener(listener);
				s3Client.putObject(uploadRequest.putRequest);
				
				UploadThrottle.pause(100);
				// If putObject returns without the completion event, uploaded stays false and the
				// loop ends.
				if(!uploadRequest.uploaded){
					break;
				}
			}
			
			S3UploadRequest lastFailedRequest=null;
			for(S3UploadRequest uploadRequest:uploadRequests){
				if(!uploadRequest.uploaded){
					lastFailedRequest=uploadRequest;
					break;
				}
			}
			if(callback!=null){
				if(lastFailedRequest==null){
					callback.onSuccess(uploadRequests.get(0).info);
					return true;
				}
				callback.onError(0, new RuntimeException("some one upload failed. \n"+lastFailedRequest));
			}
		} catch (Exception e) {
			if(callback!=null){
				callback.onError(0, e);
			}
		}
		return false;
	}
	
	
	/**
	 * Sums declared sizes when isLength is true, otherwise the bytes transferred so far.
	 */
	long totalBytes(List<S3UploadRequest> uploadRequests ,boolean isLength ){
		long t=0;
		for(S3UploadRequest r:uploadRequests){
			t+= isLength?r.info.size:r.info.transferred ;
		}
		return t;
	}


}
