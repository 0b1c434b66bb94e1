/*
 * Posted on each progress event; it reads owner.info only when it runs, so it reports the values
 * current at that moment.
 */
package com.bririrex.app.sdk.bz.upload;

class UploadProgressTask implements Runnable {
    final UploadProgressListener owner;

    UploadProgressTask(UploadProgressListener uploadProgressListener) {
        this.owner = uploadProgressListener;
    }

    @Override
    public void run() {
        this.owner.callback.onProgress(this.owner.info);
    }
}
