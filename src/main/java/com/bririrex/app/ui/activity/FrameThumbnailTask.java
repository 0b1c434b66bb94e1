/*
 * Fetches one preview frame for a proposed crop range off the UI thread and disables the publish,
 * start and end controls while it runs. If isMcSupported accepts the video, a Bitmap comes back
 * directly; otherwise a frame is written to a cover file, and an Integer result of 0 means that
 * file can be decoded. When done, it commits the range to the activity and starts the newest
 * request left in taskQueue, continuing the one-at-a-time chain that CropRangeListener begins.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;

class FrameThumbnailTask extends AsyncTask<Object, Boolean, Object> {

        final long start;
        final long end;
        /**
         * Set only in the file-extraction branch of doInBackground; onPostExecute decodes it when
         * the result is the Integer 0.
         */
        private String path;

        final CropRangeListener listener;

        FrameThumbnailTask(CropRangeListener listener, long start, long end) {
            this.listener = listener;
            this.start = start;
            this.end = end;
        }

        @Override
        protected void onPreExecute() {
            listener.activity.publishLayout.setEnabled(false);
            listener.activity.startButton.setEnabled(false);
            listener.activity.endButton.setEnabled(false);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The frame time follows the handle that moved: if start differs from the activity's
            // cropStartTime the start frame is taken, otherwise the end one. E.g. cropStartTime
            // 1000, start 1000 and end 5000 give the frame at 5000.
            if (VideoOperateService.isMcSupported(listener.activity.getEditVideoPath())) {
                return VideoOperateService.getFrameBitmap(listener.activity.getEditVideoPath(),
                        listener.activity.cropStartTime != start ? (float) start : end);
            } else {
                path = VideoOperateService.getCover2Path(listener.activity.getEditVideoPath());
                return VideoOperateService.extractFrameAt(listener.activity.getEditVideoPath(), path, listener.activity.playerLayoutParams.width,
                        listener.activity.playerLayoutParams.height, listener.activity.cropStartTime != start ? start : end);
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // A frame is shown only while idle is false, that is, while the user is still
            // dragging; a null result shows nothing.
            if (!listener.idle && result != null) {
                if (result instanceof Integer && (Integer) result == 0) {
                    listener.activity.showPreview(ImageUtils.decodeBitmap(path, listener.activity.playerLayoutParams.width, listener.activity.playerLayoutParams.height));
                }
                if (result instanceof Bitmap) {
                    listener.activity.showPreview((Bitmap) result);
                }
            }
            listener.activity.setCropStart(start);
            listener.activity.setCropEnd(end);
            listener.activity.publishLayout.setEnabled(true);
            listener.activity.startButton.setEnabled(true);
            listener.activity.endButton.setEnabled(true);
            // Same draining as in CropRangeListener: the queue is cut to its newest entry, and
            // only that entry runs.
            if (listener.activity.taskQueue.size() > 0) {
                while (listener.activity.taskQueue.size() > 1) {
                    listener.activity.taskQueue.remove();
                }
                listener.activity.runningTask = listener.activity.taskQueue.poll();
                TaskExecutor.execute(listener.activity.runningTask);
            }
        }
    }
