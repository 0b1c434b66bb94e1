/*
 * Timer task that fetches the RTMP URL each time it fires and writes the result straight into the
 * device. It counts empty results: the third one stops the timer and posts RetryFailUiRunnable.
 * Any non-empty URL stops the timer and plays the device.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.TimerTask;

/**
 * rtmp地址轮询获取
 */
class RtmpUrlPollTask extends TimerTask {

    final ShareRequestCallback callback;
    /**
     * Empty fetches so far. With the 3000 ms delay and period set by ShareRequestCallback, the
     * third failure comes about 9 seconds after scheduling, at 3, 6 and 9 seconds.
     */
    int errorCount = 0;
    final NamedTimer timer;

    RtmpUrlPollTask(ShareRequestCallback callback, NamedTimer timer) {
        this.callback = callback;
        this.timer = timer;
    }

    @Override
    public void run() {
        callback.parent.parent.parent.vodDevice.rtmpUrl = callback.parent.parent.parent.owner.vodApi.fetchLiveUrl(callback.parent.parent.parent.vodDevice);
        if(StringUtils.isEmpty(callback.parent.parent.parent.vodDevice.rtmpUrl)) {
            // get rtmpUrl 失败
            errorCount++;
            Logger.verbose("OnRoadNearbyHandlerView", "errNum = " + errorCount);
            if (errorCount >= 3) {
                // 获取3次取不到rtmpUrl，失败
                timer.cancel();
                errorCount = 0;
                callback.parent.parent.parent.owner.postTask(new RetryFailUiRunnable(this));
            }
        }
        else{
            // 获取rtmpUrl成功
            timer.cancel();
            errorCount = 0;
            callback.parent.parent.parent.owner.playDevice(callback.parent.parent.parent.vodDevice);
        }
    }

}
