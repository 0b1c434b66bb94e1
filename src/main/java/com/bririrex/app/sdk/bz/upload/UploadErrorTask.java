/*
 * Runnable posted by UploadProgressListener that passes the listener's info and the stored
 * exception to the caller's onError, on the handler's thread.
 */
package com.bririrex.app.sdk.bz.upload;

class UploadErrorTask implements Runnable {
    final UploadProgressListener owner;
    final Exception error;

    UploadErrorTask(UploadProgressListener uploadProgressListener, Exception e) {
        this.owner = uploadProgressListener;
        this.error = e;
    }

    @Override
    public void run() {
        this.owner.callback.onError(this.owner.info, this.error);
    }
}
