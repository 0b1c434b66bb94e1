/*
 * Reports a completed upload to the wrapped listener.
 */
package com.bririrex.app.sdk.bz.upload;

class S3SuccessTask implements Runnable{
	S3UploadListener task;
	S3SuccessTask(S3UploadListener task) {
		this.task=task;
	}
	@Override
	public void run() {
		task.listener.onSuccess(task.uploadInfo);
		
	}
	
}
