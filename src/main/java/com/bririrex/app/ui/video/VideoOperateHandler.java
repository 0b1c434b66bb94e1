/*
 * Dispatches player and proxy events to VideoOperateMgr, always acting on the manager's current
 * bean and ignoring every message when none is current. It is added to EventHandler when playback
 * starts and removed in stopBean; PlayerEndListener also posts to it. Codes 265 and 266 stop the
 * bean, 259 updates cache progress, 268 and 261 pause it, and 260 and 274 mark it paused, sync
 * mute and send its cachePath to the audio controller, with 274 resizing the player first.
 */
package com.bririrex.app.ui.video;

import android.os.Bundle;
import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;

class VideoOperateHandler extends WeakHandler<VideoOperateMgr> {
    final VideoOperateMgr manager;

    VideoOperateHandler(VideoOperateMgr manager, VideoOperateMgr holder) {
        super(holder);
        this.manager = manager;
    }

    public void handleMessage(Message message) {
        Logger.debug("VideoOperateMgr", "handleMessage:" + message.toString());
        VideoOperateBean bean = manager.getCurrentBean();
        if (bean != null) {
            switch (message.what) {
                case 265:
                    Logger.debug("VideoOperateMgr", "MediaPlayerEndReached");
                    this.manager.stopBean(bean);
                    break;
                case 266:
                    Logger.warn("VideoOperateMgr", "MediaPlayerEndReached");
                    this.manager.stopBean(bean);
                    break;
                case 259:
                    // cache progress
                    bean.onCacheProgress(((Bundle) message.obj).getInt("cache_value"));
                    break;
                case 268:
                    // Pauses only once the player position has reached the bean's lastSeek.
                    if (!bean.reachedResumePoint(this.manager.mediaPlayer.getCurrentPosition()))
                        break;
                    this.manager.pauseBean(bean);
                    break;
                case 260:
                    bean.onPaused();
                    this.manager.syncBeanVisibility(bean);
                    this.manager.sdkController.play(bean.cachePath, true);
                    break;
                case 261:
                    this.manager.pauseBean(bean);
                    break;
                case 274:
                    this.manager.setPlayerSize(bean);
                    bean.onPaused();
                    this.manager.syncBeanVisibility(bean);
                    this.manager.sdkController.play(bean.cachePath, true);
                    break;
            }
        }
    }
}
