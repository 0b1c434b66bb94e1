package com.bririrex.app.sdk.bz.paiyouq.model;

/**
 * 轨迹操作结果：0 成功，1 服务器拒绝，4 无网络
 */
public class TrackOptResult {
    public int result;
    public MotionTrack track;
}
