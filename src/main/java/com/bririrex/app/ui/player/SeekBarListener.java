/*
 * Connects the progress seek bar to MediaController: dragging shows the target time through
 * message 2 and keeps the bar up, and releasing seeks the player and restarts the refresh loop.
 */
package com.bririrex.app.ui.player;

import android.os.Message;
import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MediaController controller;
    SeekBarListener(MediaController mediaController) {
        controller = mediaController;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int i, boolean flag) {
        // Changes with flag false, such as programmatic progress updates, are ignored; only user
        // changes while the controls are shown update the time.
        if (flag && controller.isShowing()) {
            controller.refreshCount = 0;
            Message msg = controller.handler2.obtainMessage();
            msg.what = 2;
            msg.arg1 = i;
            controller.handler2.sendMessage(msg);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // seeking blocks scheduleHide until the finger lifts.
        controller.seeking = true;
        controller.refreshCount = 0;
        controller.handler2.removeMessages(2);
        Message msg = controller.handler2.obtainMessage();
        msg.what = 2;
        msg.arg1 = controller.seekBar.getProgress();
        controller.handler2.sendMessage(msg);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        int progress = bar.getProgress();
        // Removing and then sending leaves exactly one refresh tick queued, restarting the
        // auto-hide cycle after the seek.
        controller.handler2.removeMessages(3);
        controller.handler2.sendEmptyMessage(3);
        controller.player.seekTo(progress);
        controller.seekPosition = progress;
        controller.seeking = false;
    }
}
