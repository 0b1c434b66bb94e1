/*
 * Mixes an audio file into a video through a single VideoLib call, with no VideoProcessor attempt
 * and so no VideoTaskListener progress. The task moves its entry in the manager's operateStates
 * map, keyed by outputPath, from STARTED to FINISHED on result 0, or to CANCELED otherwise. It
 * reports the outcome to the callback registered under the same key and removes that callback
 * afterwards.
 */
package com.bririrex.app.sdk.bz.videooperate;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.video.VideoLib;

//混音
class MixAudioTask  extends VRunnable {
    final String outputPath;
    final String videoPath;
    final String audioPath;
    /**
     * Length in milliseconds; mixAudio receives it as float seconds, so 2500 becomes 2.5.
     */
    final long durationMs;
    final VideoOperateService manager;

    MixAudioTask(VideoOperateService manager, String threadName,
                         String outputPath,  String videoPath, String audioPath, long durationMs) {
        super(threadName);
        this.outputPath = outputPath;
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.durationMs = durationMs;
        this.manager = manager;
    }

    @Override
    public void work() {
        // A callback cancelled before the work starts leaves the state CANCELED and skips the mix;
        // otherwise onComplete marks the start.
        UpdateCallback _callback = manager.operateCallbacks.get(outputPath);
        manager.operateStates.put(outputPath, VideoOperateService.STARTED);
        if (_callback != null) {
            if (_callback.isCancelled()) {
                manager.operateStates.put(outputPath, VideoOperateService.CANCELED);
                return;
            }
            _callback.onComplete(outputPath);
        }
        int result = 0;
        try {

            result = VideoLib.getInstance().mixAudio(videoPath, audioPath,
                    outputPath, durationMs / 1000F);


        } catch (Exception e) {
            // An exception ends the task as CANCELED with onProgress, the same as a nonzero result
            // below.
            Logger.logException(VideoOperateService.TAG,e);
            manager.operateStates.put(outputPath, VideoOperateService.CANCELED);
            UpdateCallback callback = manager.operateCallbacks.get(outputPath);
            if (callback != null) {
                callback.onProgress(outputPath);
                manager.operateCallbacks.remove(outputPath);
            }
            return;
        }

        UpdateCallback callback = manager.operateCallbacks.get(outputPath);
        // Only an exact 0 counts as success; every other return code, negative or positive, ends
        // in CANCELED.
        if (result == 0) {
            manager.operateStates.put(outputPath, VideoOperateService.FINISHED);
            if (callback != null) {
                callback.onError(outputPath);
            }
        } else {
            manager.operateStates.put(outputPath, VideoOperateService.CANCELED);
            if (callback != null) {
                callback.onProgress(outputPath);
            }
        }
        manager.operateCallbacks.remove(outputPath);
    }
}
