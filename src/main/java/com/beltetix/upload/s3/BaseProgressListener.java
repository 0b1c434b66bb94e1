/*
 * Counts the bytes sent for the request currently in flight and copies the count into that
 * request's info. It resets the count when a transfer starts over and marks the request uploaded
 * on completion. setCurrent must be called before each request so that counting restarts at zero.
 * Subclasses receive onRequestProgress after reset and byte events.
 */
package com.beltetix.upload.s3;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;

abstract class BaseProgressListener implements ProgressListener{
	public S3UploadRequest current;
	final S3Uploader owner;
	long transferred;
	public BaseProgressListener(S3Uploader owner,S3UploadRequest startRequest){
		this.owner=owner;
		setCurrent(startRequest);
	}
	
	public void setCurrent(S3UploadRequest current){
		this.current=current;
		transferred=0;
	}
	
	public abstract void onRequestProgress(S3UploadRequest request );
	
	@Override
	public void progressChanged(ProgressEvent progressEvent) {
		 
		switch(progressEvent.getEventCode()){
		// transfer starts over: reset the counted bytes
		case 32:
		case 2:
			transferred=0;
			if(current!=null){
				current.info.transferred=0;
			}
			onRequestProgress(current);
			break;
		// request finished: mark it as uploaded
		case 4:
			if(current!=null){
				current.uploaded=true;
				current.info.transferred=current.info.size;
			}
			break;
		// bytes transferred
		case 0:
			 transferred+=progressEvent.getBytesTransferred();
			 if(current!=null){
					current.info.transferred=transferred;
				}
			onRequestProgress(current);
			break;
		default:
			break;
		}
	}

}
