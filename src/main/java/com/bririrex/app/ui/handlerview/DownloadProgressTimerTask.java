/*
 * Timer step that advances a FileTransfer's loadSize by a fixed amount on each run and reports it
 * to owner.uploadListener. Once loadSize reaches totalSize, it is clamped, onFinish("") is sent
 * once, and the following run cancels owner.continueTimer.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.album.model.FileTransfer;

import java.util.TimerTask;

class DownloadProgressTimerTask extends TimerTask {
    /**
     * Set on the first run that reaches the total, so onFinish is delivered exactly once before
     * the timer is cancelled.
     */
    boolean finished = false;
    final FileTransfer               device;
    /**
     * This is the amount added per run, not the total. Starting from 0 with 100 here and a
     * transfer total of 250, the runs report 100 and 200, then clamp to 250 and finish, and the
     * fourth run cancels.
     */
    final long                      totalSize ;
    final UpdateInstallHandler owner;

    DownloadProgressTimerTask(UpdateInstallHandler owner, FileTransfer device, long totalSize) {
        super();
        this.owner = owner;
        this.device = device;
        this.totalSize = totalSize;
    }

    @Override
    public void run() {
        device.loadSize += totalSize;
        if (device.loadSize >= device.totalSize) {
            device.loadSize = device.totalSize;
            if (finished) {
                owner.continueTimer.cancel();
            } else {
                finished = true;
                // 提供假的下载完成回调
                owner.uploadListener.onFinish("");
            }
        } else {
            owner.uploadListener.onUploadSize(device.loadSize);
        }
    }
}
