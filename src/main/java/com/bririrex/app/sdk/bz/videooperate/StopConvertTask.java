/*
 * Asks VideoLib to stop its conversion, then polls until the library is no longer operating,
 * reports itself stopped, or the wait budget runs out. The callback brackets the attempt with null
 * paths: onComplete at the start, onProgress if an exception or interrupt occurs, and onError
 * otherwise, including when the wait simply expires.
 */
package com.bririrex.app.sdk.bz.videooperate;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.video.VideoLib;

/**
 * 后台任务：停止视频转换
 */
class StopConvertTask extends VRunnable {
    final VideoOperateService owner;
    final UpdateCallback callback;

    StopConvertTask(VideoOperateService owner, String taskName, UpdateCallback callback) {
        super(taskName);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void work() {
        if (callback != null) {
            callback.onComplete(null);
        }

        try {
            VideoLib.getInstance().stopConvert();
            // Budget in milliseconds consumed in 100 ms sleeps, so at most 30 polls; running out
            // is not treated as a failure.
            int wait = 3000;

            while (VideoLib.getInstance().isOprating && !VideoLib.getInstance().isStoppedConvert() && wait > 0) {
                try {
                    Thread.sleep(100);
                    wait -= 100;
                } catch (InterruptedException e) {
                    Logger.error(VideoOperateService.TAG, e);
                    if (callback != null) {
                        callback.onProgress(null);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            Logger.error(VideoOperateService.TAG, e);
            if (callback != null) {
                callback.onProgress(null);
            }
            return;
        }

        if (callback != null) {
            callback.onError(null);
        }
    }
}
