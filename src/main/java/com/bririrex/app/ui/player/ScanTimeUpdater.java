/*
 * Runnable that sets the view's timeView text to the vod device's local scan-time duration,
 * reaching the view through its timer task.
 */
package com.bririrex.app.ui.player;

class ScanTimeUpdater implements Runnable {
    final ScanTimeTimerTask task;

    ScanTimeUpdater(ScanTimeTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.view.timeView.setText(task.view.vodDevice.shareInfo.getLocalScanTimeDura());
    }
}
