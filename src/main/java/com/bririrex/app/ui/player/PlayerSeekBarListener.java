/*
 * Seek bar listener for the live controller. User drags while the panel shows reset refreshCount
 * and send message 2 to handler2 with a target time in arg1 and 1 in arg2; touch start and stop go
 * to onSeekStarted and onSeekStopped.
 */
package com.bririrex.app.ui.player;

import android.os.Message;
import android.widget.SeekBar;

import com.bririrex.app.ui.widget.TimeSeekbar;

/**
 * progress changed event
 *
 */
class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener{
    final LiveMediaController controller;

    PlayerSeekBarListener(LiveMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if(fromUser){
            if(controller.isShowing()){
                controller.refreshCount=0;
                Message msg2 = controller.handler2.obtainMessage();
                msg2.what = 2;
                // At or past max, arg1 is Integer.MAX_VALUE, the value SeekSwitchTask also uses
                // for live.
                if(progress >= controller.seekBar.getMax()){
                    msg2.arg1 = Integer.MAX_VALUE;
                }else{
                    int time = (int) ((TimeSeekbar) controller.seekBar).getTimeByProgress(progress);
                    // A time of 0 is replaced by the current time in seconds since the epoch.
                    msg2.arg1 = time == 0 ? (int)(System.currentTimeMillis()/1000) : time;
                }
                msg2.arg2 = 1;
                controller.handler2.sendMessage(msg2);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        controller.onSeekStarted(bar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        controller.onSeekStopped(bar);
    }

}
