/*
 * Extracts a cover frame from the source video off the UI thread, shows it, then starts the newest
 * queued task. loadCover marks the activity as saving and deletes any earlier cover file. It then
 * writes a new frame, either at the video's own resolution or at the size of the cover view.
 * onCoverLoaded runs on the UI thread and decodes the image only on a zero result. It then trims
 * the activity's task queue down to one entry and executes that entry.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;

class CoverLoadTask extends AsyncTask<Object, Boolean, Integer> {
    /**
     * Activity whose fields supply the input of each run and receive its output.
     */
    final ShareVideoSettingCoverActivity activity;

    CoverLoadTask(ShareVideoSettingCoverActivity a) {
        activity = a;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return loadCover(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onCoverLoaded(result);
    }

    protected Integer loadCover(Object... params) {
        int ret = 0;
        activity.saving = true;
        activity.coverPath = VideoOperateService.getCover2Path(activity.sourceVideoPath);
        FileUtils.deleteFile(activity.coverPath);
        // With keepResolution the frame keeps the video's resolution, falling back to 1920x1080
        // when none is returned. The time is divided by 1000, so a coverTime of 2500 is passed as
        // 2.5.
        if (activity.keepResolution) {
            activity.coverUrl = VideoOperateService.getResolution(activity.sourceVideoPath, "1920x1080");
            activity.coverUrl = activity.coverUrl == null ? "1920x1080" : activity.coverUrl;
            ret = VideoOperateService.extractImgFromVideo2(activity.sourceVideoPath, activity.coverPath, activity.coverUrl, activity.coverTime / 1000.0f);
        } else {
            // Otherwise the frame is sized to the cover view's layout width and height, and
            // coverTime is passed unchanged.
            ret = VideoOperateService.extractFrameAt(activity.sourceVideoPath, activity.coverPath, activity.coverLayoutParams.width, activity.coverLayoutParams.height, activity.coverTime);
        }
        return ret;
    }

    protected void onCoverLoaded(Integer result) {
        if (result.intValue() == 0 && !activity.finishing) {
            activity.coverImageView.setImageBitmap(ImageUtils.decodeBitmap(activity.coverPath, activity.coverLayoutParams.width, activity.coverLayoutParams.height));
        }
        if (activity.taskQueue.size() > 0) {
            // keep only the most recently queued task and run it
            while (activity.taskQueue.size() > 1) {
                // For example, with three queued tasks two are removed and the third is polled and
                // run.
                activity.taskQueue.remove();
            }
            activity.currentTask = activity.taskQueue.poll();
            TaskExecutor.execute(activity.currentTask);
        }
        // Both flags are reset whether or not the extraction returned zero.
        activity.saved = false;
        activity.saving = false;
    }
}
