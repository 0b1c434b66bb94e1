/*
 * Forwards cover seek bar selections to the activity. It records the chosen time and either runs
 * the queued cover task or, while processing is set, defers it. Start and end events are ignored.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.seekbar.VideoCoverSelListener;
import com.bririrex.app.ui.widget.seekbar.VideoCoverSelSeekBar;

class CoverSeekListener implements VideoCoverSelListener {
    final ShareVideoSettingCoverActivity activity;

    CoverSeekListener(ShareVideoSettingCoverActivity a) {
        activity = a;
    }

    @Override
    public void onSelectStart(VideoCoverSelSeekBar bar) {
    }

    @Override
    public void onSelectChanged(VideoCoverSelSeekBar bar, long seekTime, boolean fromUser) {
        Logger.info("ShareVideoSettingCoverActivity", "seekbar seekTime = " + seekTime);
        activity.coverTime = seekTime;
        if (!activity.isFinishing()) {
            // While processing, the bar shows a waiting state and saved is set, so
            // CoverSettingCallback runs the queued task once processing ends.
            if (activity.processing) {
                activity.coverSeekBar.setWaiting(true);
                activity.saved = true;
            } else {
                activity.runQueuedTask();
            }
        }
    }

    @Override
    public void onSelectEnd(VideoCoverSelSeekBar bar) {
    }
}
