package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.PlayerListener;

/**
 * A true result resets the retry count (state). After three false results in a row, rescheduling stops and the
 * count goes back to 0.
 */
class VideoSizeCallback implements PlayerListener {
    final LocalPlayerActivity activity;

    VideoSizeCallback(LocalPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object onVideoSizeResult(Object content) {
        if ((boolean) content) {
            Logger.debug("LocalPlayerActivity", "videoSizeCallback obj = true");
            activity.state = 0;
        } else {
            activity.state++;
            Logger.debug("LocalPlayerActivity", "videoSizeCallback obj = false retryTime = " + activity.state );
            if (activity.state >= 3) {
                activity.state = 0;
            } else {
                // Re-runs the size check 300 ms later while there are fewer than three failures.
                activity.handler.postDelayed(activity.resumeRunnable, 300);
            }
        }
        return null;
    }
}
