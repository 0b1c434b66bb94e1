/*
 * Walks the loaded traces and creates a missing map thumbnail for each one, one trace at a time.
 * For each trace it raises unusedFlag and starts TrackMapSnapshotTask. It then polls every 100 ms
 * until the snapshot path has cleared both unusedFlag and motionTrack, or the page stops being
 * resumed.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

import java.io.File;

class ThumbnailGenerateTask extends VRunnable {

    final TracesActivity activity;
    final int cacheWidth;
    final int cacheHeight;

    ThumbnailGenerateTask(TracesActivity activity, String taskName, int width, int height) {
        super(taskName);
        this.activity = activity;
        cacheWidth = width;
        cacheHeight = height;
    }

    @Override
    public void work() {
        for (com.bririrex.app.sdk.bz.paiyouq.model.Resfrag resfrag : activity.resfrags) {
            if (resfrag.track == null)
                continue;

            // A trace is skipped when it has no track or its thumbnail file already exists on
            // disk.
            if (!StringUtils.isEmpty(resfrag.track.thumbUrl) && new File(resfrag.track.thumbUrl).exists())
                continue;

            if (!activity.isPageResumed()) {
                break;
            }

            activity.unusedFlag = true;
            TaskExecutor.execute(new TrackMapSnapshotTask(this, resfrag));
            do {
                // The wait ends only when both fields are cleared. Clearing just one keeps the
                // loop polling while the page stays resumed.
                if (!activity.unusedFlag && activity.motionTrack == null) {
                    break;
                }
                ThreadUtils.sleep(100);
            } while (activity.isPageResumed()); // 等待缩略图生成完成，页面不可用时退出
        }
    }

    @Override
    protected void onCleanup() {
        // mapThumbCreated is cleared whenever this task finishes.
        activity.mapThumbCreated = false;
    }
}
