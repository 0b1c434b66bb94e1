/*
 * Runs the final video processing in the background. It marks the operate state of the target path
 * and copies the current edit video to the activity's backup path. It then passes the mute,
 * keep-original, audio, duration and resolution settings to videoTaskManager.processVideo, with
 * path as the output. The result is always 0 and no onPostExecute is defined, so completion is not
 * handled here.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

class VideoZipTask extends AsyncTask<Object, Boolean, Object> {

    final ShareVideoCropActivity activity;
    final String path;

    VideoZipTask(ShareVideoCropActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return copyAndZipVideo(params);
    }

    protected Integer copyAndZipVideo(Object... params) {
        Logger.log("ShareVideoCropActivity", "start to copy:" + activity.bakVideoPath + "--" + System.currentTimeMillis());
        activity.videoTaskManager.setOperateState(path, 1);
        // The copy runs before processVideo is called, so the backup holds the edit video as it
        // was before processing.
        FileUtils.copyFile(activity.getEditVideoPath(), activity.bakVideoPath);
        Logger.log("ShareVideoCropActivity", "copy end" + "--" + System.currentTimeMillis());

        Logger.log("ShareVideoCropActivity", "start to zipVideo:mute=" + activity.muted + ",isKeepQuality=" + activity.keepOriginal + ","
                + "curSeltMusicPos=" + activity.audioIndex + ":" + activity.getEditVideoPath());
        activity.videoTaskManager.processVideo(activity.getEditVideoPath(), path, activity.keepOriginal,
                activity.muted, activity.audioPath, activity.duration, activity.resolution, null);
        return 0;
    }
}
