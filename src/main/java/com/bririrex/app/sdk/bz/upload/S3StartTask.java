/*
 * Passes the upload-started event to the wrapped listener.
 */
package com.bririrex.app.sdk.bz.upload;

class S3StartTask implements Runnable{
	S3UploadListener task;
	S3StartTask(S3UploadListener task) {
		this.task=task;
	}
	@Override
	public void run() {
		task.listener.onStart(task.uploadInfo);
		
	}
	
}
