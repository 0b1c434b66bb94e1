/*
 * Player callback that retries playback while the video size cannot be read: a true result clears
 * the retry count, and a false one reposts the delayed play runnable after 300 ms.
 */
package com.bririrex.app.ui.activity.car;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.PlayerListener;

class VideoSizeCallback implements PlayerListener {
    final DevFilePlayerForActivity activity;

    VideoSizeCallback(DevFilePlayerForActivity pla) {
        activity = pla;
    }

    @Override
    public Object onVideoSizeResult(Object obj) {
        if ((boolean)obj) {
            Logger.debug("DevFilePlayerForActivity", "videoSizeCallback obj = true");
            activity.videoSizeRetryCount = 0;
        } else {
            activity.videoSizeRetryCount++;
            Logger.debug("DevFilePlayerForActivity", "videoSizeCallback obj = false retryTime = " + activity.videoSizeRetryCount);
            // At most two retries follow failures: the first and second false each repost, and the
            // third consecutive false resets the count without reposting.
            if(activity.videoSizeRetryCount >= 3) {
                activity.videoSizeRetryCount = 0;
            }else {
                activity.handler.postDelayed(activity.delayRunnable, 300);
            }
        }
        return null;
    }
}
