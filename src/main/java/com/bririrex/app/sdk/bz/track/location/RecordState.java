package com.bririrex.app.sdk.bz.track.location;

/**
 * 轨迹记录状态：0 未记录，1 记录中，2 已暂停，3 已结束
 */
public class RecordState {
    public int state;
}
