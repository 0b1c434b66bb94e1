/*
 * Handles messages on the player screen's UI handler. Download size and progress drive
 * loadingProgress, errors and finished downloads are passed to the activity, and codes 6 and 7
 * hide the thumbnail, progress and placeholder views.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 播放页消息处理Handler，负责处理下载进度及下载结果等消息
 */
class RemoteLivePlayerHandler extends WeakHandler<RemoteLivePlayerActivity> {
    /**
     * All view access in handleMessage goes through this field. It holds the owner argument, while
     * the activity argument is passed to WeakHandler.
     */
    final RemoteLivePlayerActivity activity;

    RemoteLivePlayerHandler(RemoteLivePlayerActivity owner, RemoteLivePlayerActivity activity) {
        super(activity);
        this.activity = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes match MediaDownloadListener: 1 progress, 2 total size, 4 error, 5 finished with its
        // path.
        switch (msg.what) {
            case 1:
                // A total of 0 or less, for example before any code 2 arrives, sets progress to 0
                // rather than dividing by zero.
                if (activity.downloadTotal <= 0) {
                    activity.loadingProgress.setProgress(0);
                } else {
                    // The percentage is progress times 100 over total: 512 of 2048 gives 51200 /
                    // 2048 = 25. The product is computed as a long before the int cast.
                    activity.loadingProgress.setProgress((int) (((Long) msg.obj * 100) / activity.downloadTotal));
                }
                break;
            case 2:
                // Stores the total for later progress messages; the cast expects the Long that the
                // sender boxed.
                activity.downloadTotal = (Long) msg.obj;
                break;
            case 4:
                activity.showLoadError();
                break;
            case 5:
                activity.showLocalThumbnail((String) msg.obj);
                break;
            // Both 6 and 7 hide the thumbnail and download views; 7 also shows a failure toast.
            // Neither does anything while thumbnailImage is null.
            case 6:
                if (activity.thumbnailImage != null) {
                    activity.thumbnailImage.setImageBitmap(null);
                    activity.thumbnailImage.setVisibility(View.GONE);
                    activity.loadingProgress.setVisibility(View.GONE);
                    activity.placeholderImage.setVisibility(View.GONE);
                }
                break;
            case 7:
                if (activity.thumbnailImage != null) {
                    activity.thumbnailImage.setImageBitmap(null);
                    activity.thumbnailImage.setVisibility(View.GONE);
                    activity.loadingProgress.setVisibility(View.GONE);
                    activity.placeholderImage.setVisibility(View.GONE);
                    ToastUtils.show(R.string.sharevideo_download_fail);
                }
                break;
        }
    }
}
