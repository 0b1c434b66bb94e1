/*
 * Bridges the player's lifecycle to ShareVideoCropActivity so that an audio or mute change that
 * could not be applied earlier is retried. The audioFailed and muteFailed flags act as pending
 * markers. Each is cleared only when VideoOperateMgr has a current bean to receive the stored
 * audioPath or muted value, so with no bean the change stays pending until the next pause.
 */
package com.bririrex.app.ui.activity;

import android.app.Activity;

import com.bririrex.app.ui.video.ActivityLifecycleListener;
import com.bririrex.app.ui.video.VideoOperateBean;
import com.bririrex.app.ui.video.VideoOperateMgr;
import com.bririrex.app.ui.widget.VVideoView;

/**
 * Only pause events matter. On a pause, pending changes are applied to the current bean.
 */
class VideoPlayListener implements ActivityLifecycleListener {

    final ShareVideoCropActivity activity;

    VideoPlayListener(ShareVideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayStarted(Activity act, VVideoView player, String url, boolean fullscreen) {

    }

    @Override
    public void onPlayStopped(Activity act, VVideoView player, String url) {

    }

    @Override
    public void onPlayPaused(Activity act, VVideoView player, String url) {
        if (activity.audioFailed) {
            VideoOperateBean bean = VideoOperateMgr.getInstance().getCurrentBean();
            if (bean != null) {
                // Cleared as the change is applied, so later pauses do not apply it again.
                activity.audioFailed = false;
                bean.setCachePath(activity.audioPath);
            }
        }
        if (activity.muteFailed) {
            VideoOperateBean bean = VideoOperateMgr.getInstance().getCurrentBean();
            if (bean != null) {
                activity.muteFailed = false;
                bean.setVisible(activity.muted);
            }
        }
    }

    @Override
    public void onPlayResumed(Activity act, VVideoView player, String url) {

    }

}
