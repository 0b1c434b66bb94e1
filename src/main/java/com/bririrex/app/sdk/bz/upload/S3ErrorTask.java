/*
 * Delivers an upload error to the listener held by the given S3UploadListener.
 */
package com.bririrex.app.sdk.bz.upload;

class S3ErrorTask implements Runnable{
	S3UploadListener task;
	Exception error;
	S3ErrorTask(S3UploadListener task,Exception e) {
		this.task=task;
		error=e;
	}
	@Override
	public void run() {
		task.listener.onError(task.uploadInfo, error);
		
	}
	
}
