/*
 * Cuts the chosen range of the video being edited in the background, then makes the result the
 * activity's working video. After a successful cut, the crop temp directory is cleared except for
 * the output, and a cover frame at time 0 is extracted. The task result becomes that extraction's
 * return code, so a failed cover also counts as a failure. On success onCropFinished switches the
 * player to the new temp file and regenerates the crop strip; on failure it shows a toast and
 * re-enables the controls.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.video.VideoOperateMgr;

class VideoCropTask extends AsyncTask<Object, Boolean, Object> {

    final ShareVideoCropActivity activity;
    final long start;
    final long end;
    final long duration;
    final boolean keepQuality;

    /**
     * Set in cropVideo on the background thread and read in onCropFinished, which AsyncTask runs
     * on the UI thread afterwards.
     */
    String outputPath = "";
    
    VideoCropTask(ShareVideoCropActivity activity, long start, long end, long duration, boolean keepQuality) {
        this.activity = activity;
        this.start = start;
        this.end = end;
        this.duration = duration;
        this.keepQuality = keepQuality;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return cropVideo(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onCropFinished((Integer) result);
    }

    protected Integer cropVideo(Object... params) {
        Logger.log("ShareVideoCropActivity", "VedioCrop begin:" + System.currentTimeMillis());
        // useTempVideo becomes true after each successful crop in onCropFinished and is passed in
        // here.
        outputPath = VideoOperateService.buildOutputPath(activity.getEditVideoPath(), activity.useTempVideo);
        int rc = VideoOperateService.cutVideo(start, end, duration, activity.getEditVideoPath(), outputPath, keepQuality);
        Logger.log("ShareVideoCropActivity", "VedioCrop end 1: " + System.currentTimeMillis());
        if (rc == 0) {
            String path = VideoOperateService.getCropTempDir(activity.isUsingZipVideo() ? activity.zipVideoPath
                    : activity.sourcePath);
            // The temp dir is cleared except for the output and .nomedia.
            FileUtils.deleteFiles(path, new String[] { outputPath, ".nomedia" });
            activity.coverPath = VideoOperateService.getCoverPath(outputPath);
            int rc1 = VideoOperateService.extractFrameAt(outputPath, activity.coverPath, activity.playerLayoutParams.width,
                    activity.playerLayoutParams.height, 0L);
            rc = rc1;
        }
        return rc;
    }

    protected void onCropFinished(Integer result) {
        Logger.log("ShareVideoCropActivity", "VedioCrop end 2: " + System.currentTimeMillis());
        // When the activity was opened from sharing select, publish stays disabled here and is
        // enabled by ThumbnailCallback.onProgress.
        if (!activity.fromSharingSelect) {
            activity.publishLayout.setEnabled(true);
        }
        if (result == 0) {
            activity.useTempVideo = true;
            activity.tempVideoPath = outputPath;
            // With duration 10000, start 2000 and end 5000, keepQuality gives 3000; otherwise the
            // result is 7000, the length outside the range.
            activity.duration = keepQuality ? end - start : duration - (end - start);
            VideoOperateMgr.getInstance().setVideo(activity.videoView, "file://" + activity.tempVideoPath, -1, false, activity.duration,
                    activity.coverPath, null, activity.playerLayoutParams.width, activity.playerLayoutParams.height);
            // The crop strip then shows the thumbnails of the cropped file.
            activity.generateCover(activity.tempVideoPath);
        } else {
            ToastUtils.show(R.string.video_crop_failed);
            activity.publishLayout.setEnabled(true);
            activity.startButton.setEnabled(true);
            activity.endButton.setEnabled(true);
            activity.cropSeekBar.setSeekEnable(true);
            activity.cropSeekBar.setWaiting(false);
        }
    }
}
