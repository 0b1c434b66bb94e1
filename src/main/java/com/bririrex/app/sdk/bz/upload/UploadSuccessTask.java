/*
 * Runnable that hands the finished upload's info, with remotePath already set, to the caller's
 * onSuccess.
 */
package com.bririrex.app.sdk.bz.upload;

class UploadSuccessTask implements Runnable {
    final UploadProgressListener owner;

    UploadSuccessTask(UploadProgressListener uploadProgressListener) {
        this.owner = uploadProgressListener;
    }

    @Override
    public void run() {
        this.owner.callback.onSuccess(this.owner.info);
    }
}
