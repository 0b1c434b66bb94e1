package com.bririrex.app.ui.activity;

import android.app.Activity;

import com.bririrex.app.ui.video.ActivityLifecycleListener;
import com.bririrex.app.ui.video.VideoOperateBean;
import com.bririrex.app.ui.video.VideoOperateMgr;
import com.bririrex.app.ui.widget.VVideoView;

/**
 * Only pause events matter. When a pause is not caused by completion, pending changes are applied
 * to the current bean.
 */
class VideoPlayListener implements ActivityLifecycleListener {

    final ShareVideoCropActivity activity;

    VideoPlayListener(ShareVideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoStarted(Activity act, VVideoView player, String url) {

    }

    @Override
    public void onVideoStopped(Activity act, VVideoView player, String url) {

    }

    @Override
    public void onVideoPaused(Activity act, VVideoView player, String url, boolean completed) {
        if (!completed) {
            // Each flag is cleared only once a current bean exists. With no bean, the change is
            // retried on the next pause.
            if (activity.audioFailed) {
                VideoOperateBean bean = VideoOperateMgr.getInstance().getCurrentBean();
                if (bean != null) {
                    activity.audioFailed = false;
                    bean.setCachePath(activity.audioPath);
                }
            }
            if (activity.muteRestorePending) {
                VideoOperateBean bean = VideoOperateMgr.getInstance().getCurrentBean();
                if (bean != null) {
                    activity.muteRestorePending = false;
                    bean.setVisible(activity.muted);
                }
            }
        }
    }

    @Override
    public void onVideoCompleted(Activity act, VVideoView player, String url) {

    }

}
