package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.playback.thumb.PlaybackSwitchEvent;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.task.SimpleTask;
import com.bririrex.app.ui.widget.TimeSeekbar;

/**
 * Switches between live and playback for one seek, off the UI thread. The seek bar stays disabled
 * from construction until onSwitchDone, so seeks cannot overlap.
 */
class SeekSwitchTask extends SimpleTask {
    final LiveMediaController controller;
    final int progress;
    final long targetTime;
    long switchTime;
    int maxProgress;

    /**
     * SimpleTask starts from its own constructor, before these fields are set, so the seek bar is
     * read here once they are: the max and the time derived from progress, on the UI thread.
     */
    SeekSwitchTask(LiveMediaController controller, int seekProgress, long data) {
        this.controller = controller;
        this.progress = seekProgress;
        this.targetTime = data;
        controller.seekBar.setEnabled(false);
        maxProgress = controller.seekBar.getMax();
        switchTime = ((TimeSeekbar) controller.seekBar).getTimeByProgress(progress);
    }

    @Override
    protected void onPostExecute(Object object) {
        onSwitchDone((Boolean) object);
    }

    @Override
    protected Object doInBackground(Object param) {
        return seekPlayback(param);
    }


    protected Boolean seekPlayback(Object param) {
        if (progress >= maxProgress) {
            // 如果是将seekBar定位播放到最大，则切换实况
            if (controller.thumbHelper.switchToUrl(controller.currentUrl)) {
                // Integer.MAX_VALUE marks the live position. playState is 1 for live and 2 for
                // playback.
                controller.progressSec = Integer.MAX_VALUE;
                controller.setElapsed(Integer.MAX_VALUE);
                controller.playState = 1;
            } else {
                return false;
            }
        } else {
            long data = targetTime;
            // A targetTime of -1 means none was given, so the time derived from the bar position
            // is used.
            if (-1L == data) {
                data = switchTime;
            }
            // 如果是将seekBar定位播放到回放的某一个时刻
            controller.dismissTips();
            Logger.info("LiveMediaCtrller", "switch playback ----seekProgress----:" + progress + ",switch to data:" + data);
            // playState changes only when the switch call returns true. onSwitchDone picks the
            // posted event from it.
            if (controller.thumbHelper.seekPlayback(controller.playState, data)) {
                controller.progressSec = progress;
                controller.setElapsed(data);
                controller.playState = 2;
            } else {
                return false;
            }
        }
        return true;
    }


    protected void onSwitchDone(Boolean result) {
        controller.seekBar.setEnabled(true);
        if (!result) {
            Logger.error("LiveMediaCtrller", "playSeekBar playbackLiveSwitch falied.");
        } else {
            controller.setFileName(controller.fileName);
            controller.mediaManager.notifyMessage(851970, controller.playState == 2 ? PlaybackSwitchEvent.playback : PlaybackSwitchEvent.live);
        }
        // seeking is cleared and the bar re-enabled whatever the result, so the controls are never
        // left locked.
        controller.seeking = false;
        controller.onIdle();
        controller.scheduleHideNow();
    }

}
