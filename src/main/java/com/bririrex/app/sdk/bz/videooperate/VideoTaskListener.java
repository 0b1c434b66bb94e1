/*
 * Bridges VideoProcessor conversion events to the callback and state that VideoOperateService
 * keeps under taskKey. onStart, onFinish and onProgress re-read the callback from the map instead
 * of relying on the one passed in, so a callback removed by the task stops any further reports.
 */
package com.bririrex.app.sdk.bz.videooperate;

import android.net.Uri;
import com.bririrex.app.sdk.utils.video.media.ConvertListener;

class VideoTaskListener implements ConvertListener {
    String taskKey;
    /**
     * Highest percent reported so far; starting at -1 lets a first report of 0 through.
     */
    int progress;
    UpdateCallback callback;
    final VideoOperateService manager;
    VideoTaskListener(VideoOperateService manager,String taskKey,UpdateCallback callback) {
        this.manager = manager;
        this.progress = -1;
        this.callback = callback;
        this.taskKey = taskKey;
    }

    @Override
    public void onStart(Uri uri) {
        callback = manager.operateCallbacks.get(taskKey);
        if (callback == null) {
            return;
        }
        callback.onComplete(taskKey);
    }

    @Override
    public void onFinish(Uri uri) {
        // The state is written before the callback lookup, so FINISHED is stored even with no
        // callback registered. The removal that follows is why the task's work returns early on a
        // 0 result.
        manager.operateStates.put(taskKey, VideoOperateService.FINISHED);
        callback = manager.operateCallbacks.get(taskKey);
        if (callback == null) {
            return;
        }
        callback.onError(taskKey);
        manager.operateCallbacks.remove(taskKey);
    }

    @Override
    public void onCancel(Uri uri) {

    }

    @Override
    public void onError(Uri uri) {
        if (callback == null) {
            return;
        }
    }

    @Override
    public void onProgress(Uri uri, int percent) {
        callback = manager.operateCallbacks.get(taskKey);

        if (callback == null) {
            return;
        }
        // 只上报递增的进度
        if (progress < percent) {
            // Example: percents 10, 10, 8, 25 produce reports for 10 and 25 only.
            progress = percent;
            callback.onStatusChanged(taskKey,percent,null);
        }
    }
}
