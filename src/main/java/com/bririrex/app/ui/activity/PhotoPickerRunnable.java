/*
 * Sets up the report's video view through the VideoOperateMgr singleton, using the activity's
 * video path and duration, the first cover path and the video layout size.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.video.VideoOperateMgr;

class PhotoPickerRunnable implements Runnable {
    final ReportEditActivity activity;

    PhotoPickerRunnable(ReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VideoOperateMgr.getInstance().setVideo(activity.videoView, activity.videoPath, -1, false, activity.videoDuration, ReportEditActivity.coverPath1, null, activity.videoLayoutParams.width, activity.videoLayoutParams.height);
    }
}
