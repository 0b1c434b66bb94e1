/*
 * Notifies that listener of progress, reading uploadInfo when it runs.
 */
package com.bririrex.app.sdk.bz.upload;

class S3ProgressTask implements Runnable{
	S3UploadListener task;
	S3ProgressTask(S3UploadListener task) {
		this.task=task;
	}
	@Override
	public void run() {
		task.listener.onProgress(task.uploadInfo);
		
	}
	
}
