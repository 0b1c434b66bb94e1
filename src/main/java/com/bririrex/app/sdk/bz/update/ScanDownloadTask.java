/*
 * Background task whose only job is to run the manager's downloadPendingFiles when it executes.
 */
package com.bririrex.app.sdk.bz.update;

import com.bririrex.app.sdk.utils.VRunnable;

class ScanDownloadTask extends VRunnable {

    final UpdateManager manager;

    ScanDownloadTask(UpdateManager manager, String name){
        super(name);
        this.manager = manager;
    }

    @Override
    public void work() {
        manager.downloadPendingFiles();
    }
}
