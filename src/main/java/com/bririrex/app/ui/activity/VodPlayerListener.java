/*
 * Player callbacks for VodPlayerActivity. The loading view is shown while preparing and hidden
 * once playing, stopping, offline, or after the last failed retry. Errors are counted in the
 * activity's playState, and retries are scheduled on its uiHandler.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.lorsavex.sdk.api.ICommonLivePlayer;
import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;

class VodPlayerListener implements ICommonLivePlayer.OnPlayingListener {
    final VodPlayerActivity activity;
    VodPlayerListener(VodPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * 正在连接
     */
    @Override
    public void onConnecting() {
        Logger.log("VodPlayerActivity", "onConnecting");
    }

    /**
     * 直播ing了，可以正式播放，关闭加载动画
     */
    @Override
    public void onLiving(long live) {
        Logger.log("VodPlayerActivity", "onLiving");
        activity.setWaitState(false, "");
    }

    /**
     * 停止播放
     */
    @Override
    public void onStopped() {
        Logger.log("VodPlayerActivity", "onStopped");
    }
    /**
     * 准备播放，显示加载动画
     */
    @Override
    public void onPreparing() {
        Logger.log("VodPlayerActivity", "onPreparing");
        // The loading text is kept in the activity as well as shown.
        activity.loadingMessage = activity.getString(R.string.device_loading);
        activity.setWaitState(true, activity.loadingMessage);
    }

    /**
     * 正在停止播放，可以关闭动画
     */
    @Override
    public void onStoping() {
        Logger.log("VodPlayerActivity", "onStoping");
        // The wait view is hidden only if it is currently visible.
        if(activity.waitView.getVisibility() == View.VISIBLE) {
            activity.setWaitState(false, "");
        }
    }
    @Override
    public void onDeviceOffline() {
        Logger.log("VodPlayerActivity", "onDeviceOffline");
        if(activity.waitView.getVisibility() == View.VISIBLE) {
            activity.setWaitState(false, "");
        }
    }
    /**
     * 播放异常
     */
    @Override
    public void onError(int errorCode, String msg) {
        Logger.log("VodPlayerActivity", "onError errorcode = " + errorCode + ", msg = " + msg);
        // playState counts errors and is not reset here. The first and second errors schedule a
        // retry. The third and any later error stop retrying and show the play button instead.
        activity.playState++;
        Logger.log("VodPlayerActivity", "retryTime = " + activity.playState);
        if(activity.playState >= 3) { //最多重试3次
            if(activity.waitView.getVisibility() == View.VISIBLE) {
                activity.setWaitState(false, "");
            }
            //开流失败
            activity.playButton.setVisibility(View.VISIBLE);
        } else {
            //2秒后重试
            activity.uiHandler.postDelayed(new RetryPlayTask(this), 2000);
        }
    }

}
