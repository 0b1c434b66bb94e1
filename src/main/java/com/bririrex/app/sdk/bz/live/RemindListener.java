package com.bririrex.app.sdk.bz.live;

/**
 * 流量提醒监听：网络视频用手机流量播放时定时收到提醒
 */
public interface RemindListener {
    /**
     * @param tag how long, in ms, network video has been playing over mobile data
     */
    void onRemind(long tag);
}
