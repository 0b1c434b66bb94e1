/*
 * Runnable that delivers the start of an upload, with the shared info, to the caller's callback on
 * the handler's thread.
 */
package com.bririrex.app.sdk.bz.upload;

class UploadStartTask implements Runnable {
    final UploadProgressListener owner;

    UploadStartTask(UploadProgressListener uploadProgressListener) {
        this.owner = uploadProgressListener;
    }

    @Override
    public void run() {
        this.owner.callback.onStart(this.owner.info);
    }
}
