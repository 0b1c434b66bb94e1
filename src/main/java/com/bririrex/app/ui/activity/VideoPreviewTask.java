/*
 * Prepares a video for preview on the crop screen. In the background it extracts a cover frame at
 * time 0 for the given path; then, on the UI thread, it points the player at the file and builds
 * the crop strip thumbnails. A pause before the work starts returns -5, which skips everything
 * except re-enabling publish.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.ui.video.VideoOperateMgr;

class VideoPreviewTask extends AsyncTask<Object, Boolean, Object> {

    final ShareVideoCropActivity activity;
    final String path;
    
    VideoPreviewTask(ShareVideoCropActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return prepareThumbnails(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onPreviewReady((Integer) result);
    }

    protected Integer prepareThumbnails(Object... params) {
        if (activity.paused) {
            // onPreviewReady checks for -5 to skip thumbnail generation after a pause.
            return -5;
        }
        activity.coverPath = VideoOperateService.getCoverPath(path);
        return VideoOperateService.extractFrameAt(path, activity.coverPath, activity.playerLayoutParams.width,
                activity.playerLayoutParams.height, 0L);
    }

    protected void onPreviewReady(Integer result) {
        activity.publishLayout.setEnabled(true);
        if (result == 0) {
            VideoOperateMgr.getInstance().setVideo(activity.videoView, "file://" + path, -1, false, activity.duration,
                    activity.coverPath, null, activity.playerLayoutParams.width, activity.playerLayoutParams.height);
        }
        // The crop strip thumbnails are still made after a failed cover extraction. They are
        // skipped only for -5.
        if (result != -5) {
            activity.generateCover(path);
        }
    }
}
