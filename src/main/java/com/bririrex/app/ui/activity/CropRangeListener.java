/*
 * Drives the preview while the user drags the crop handles of a VideoCropSeekBar. Each range
 * change queues a FrameThumbnailTask in the activity's taskQueue, and through activity.runningTask
 * at most one task runs at a time. When a task finishes it starts only the newest queued request,
 * so intermediate ranges are dropped during a fast drag. The idle flag is false between touch
 * start and touch end, and FrameThumbnailTask reads it to show frames only mid-drag. Touch end
 * cancels the running task, commits the range and plays the selected span.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.video.VideoOperateMgr;
import com.bririrex.app.ui.widget.seekbar.OnCropRangeChangeListener;
import com.bririrex.app.ui.widget.seekbar.VideoCropSeekBar;

class CropRangeListener implements OnCropRangeChangeListener {

        final ShareVideoCropActivity activity;
        /**
         * False only between onRangeTouchStart and onRangeTouchEnd; FrameThumbnailTask shows a
         * preview frame only while this is false.
         */
        boolean idle;

        CropRangeListener(ShareVideoCropActivity activity) {
            this.activity = activity;
            this.idle = true;
        }

        @Override
        public void onRangeChanging(VideoCropSeekBar bar, long start, long end, boolean seekbar) {
            if (!idle) {
                VideoOperateMgr.getInstance().toggleOperate(activity.videoView, true);
            }
            activity.pendingTask = new FrameThumbnailTask(this, start, end);
            activity.taskQueue.offer(activity.pendingTask);

            // only the latest pending request is run
            if (activity.taskQueue.size() > 0 && (activity.runningTask == null || activity.runningTask.getStatus() != AsyncTask.Status.RUNNING)) {
                // Trims the queue to its newest entry; e.g. queued ranges A, B and C leave only C
                // to run.
                while (activity.taskQueue.size() > 1) {
                    activity.taskQueue.remove();
                }
                activity.runningTask = activity.taskQueue.poll();
                TaskExecutor.execute(activity.runningTask);
            }
        }

        @Override
        public void onRangeTouchStart(VideoCropSeekBar bar) {
            idle = false;
        }

        @Override
        public void onRangeTouchEnd(VideoCropSeekBar bar, long start, long end) {
            idle = true;
            if (activity.runningTask != null) {
                Logger.log("ShareVideoCropActivity", "cancle runTask");
                // cancel(true) makes AsyncTask skip onPostExecute, so the controls that method
                // would have re-enabled are enabled here instead.
                activity.runningTask.cancel(true);
                activity.publishLayout.setEnabled(true);
                activity.startButton.setEnabled(true);
                activity.endButton.setEnabled(true);
            }
            activity.setCropStart(start);
            activity.setCropEnd(end);
            try {
                // Restarts playback limited to the committed crop start and end; a failure is only
                // logged, so touch end still goes on to clear the preview.
                VideoOperateMgr.getInstance().playVideoUrl(activity.videoView, activity.getEditVideoPath(),
                        activity.cropStartTime, activity.cropEndTime);
            } catch (Exception e) {
                Logger.logException("ShareVideoCropActivity", e);
            }
            activity.showPreview(null);
        }

    }
