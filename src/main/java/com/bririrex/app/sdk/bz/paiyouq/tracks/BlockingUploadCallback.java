/*
 * Lets a worker thread wait on an asynchronous upload. The caller polls isDone and then reads
 * getInfo, which stays null after onError because only onSuccess sets info.
 */
package com.bririrex.app.sdk.bz.paiyouq.tracks;

import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback;

class BlockingUploadCallback implements UploadCallback {

	/**
	 * Both fields are volatile so the polling thread sees writes made on the callback's thread.
	 */
	volatile UploadInfo info;
	volatile boolean done = false;
	
    @Override
    public void onStart(Object t) {

    }

    @Override
    public void onProgress(Object t) {
    }

    @Override
    public void onError(Object t, Exception e) {
    	done = true;
    }

	@Override
	public void onSuccess(Object o) {
		// info is written before done, so a poller that sees done also sees info.
		info = (UploadInfo) o;
		done = true;
	}

	UploadInfo getInfo() {
		return info;
	}
	
	boolean isDone() {
		return done;
	}
}
