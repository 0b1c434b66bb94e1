/*
 * Timer tick that adds duration to the transfer's loaded size on each run and reports the progress
 * to the activity.
 */
package com.bririrex.app.ui.third.nvt;

import java.util.TimerTask;

import com.bririrex.app.sdk.bz.album.model.FileTransfer;

class ProgressTimerTask extends TimerTask {

    final NvtDevSettingActivity activity;
    final FileTransfer progress;
    final long duration;
    boolean finished = false;

    ProgressTimerTask(NvtDevSettingActivity activity, FileTransfer progress, long duration) {
        this.activity = activity;
        this.progress = progress;
        this.duration = duration;
    }

    @Override
    public void run() {
        progress.loadSize += duration;
        // Once totalSize is reached the size is clamped; the first such tick calls onFinish and
        // the next one cancels the activity's timer. For example, with a total of 10 and a step of
        // 4 the ticks give 4, then 8, then 10 with onFinish, then the cancel.
        if (progress.loadSize >= progress.totalSize) {
            progress.loadSize = progress.totalSize;
            if (finished) {
                activity.updateTimer.cancel();
            } else {
                finished = true;
                activity.onFinish("");
            }
        } else {
            activity.onUploadSize(progress.loadSize);
        }
    }

}
