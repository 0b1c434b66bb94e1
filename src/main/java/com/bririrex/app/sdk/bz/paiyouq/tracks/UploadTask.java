/*
 * Runs one upload pass on its own named thread. It claims the manager's uploading flag under the
 * manager's lock and exits if a pass already holds it. Otherwise it runs uploadDrivingData, logs
 * any exception, then releases the flag so later timer ticks can start a new pass.
 */
package com.bririrex.app.sdk.bz.paiyouq.tracks;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

class UploadTask extends VRunnable {

    final PaiyouqManager owner2;

    UploadTask(PaiyouqManager owner, String threadName) {
        super(threadName);
        owner2 = owner;
    }

    @Override
    public void work() {
        boolean start;
        synchronized (owner2) {
            start = !owner2.uploading;
            owner2.uploading = true;
        }
        if(start) {
            try {
                owner2.uploadDrivingData();
            } catch (Exception e) {
                Logger.error("StorageService", e);
            }
            synchronized (owner2) {
                owner2.uploading = false;
            }
        }
    }
}
