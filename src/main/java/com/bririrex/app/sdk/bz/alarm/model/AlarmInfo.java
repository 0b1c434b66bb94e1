/*
 * Holds one storage-card alarm of one device as plain public fields filled through the
 * constructor; toString prints all three.
 */
package com.bririrex.app.sdk.bz.alarm.model;

/**
 * 设备存储卡告警：type 为告警事件（327937 剩余空间不足200M，327939 存储卡需要格式化），
 * state 1 出现，0 解除。
 */
public class AlarmInfo {
    public int type;
    public int state;
    /** 告警所属设备的uuid */
    public String uuid;

    public AlarmInfo(int type, int state, String uuid) {
        this.type = type;
        this.state = state;
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "AlarmInfo{type=" + type + ", state=" + state + ", uuid=" + uuid + '}';
    }
}
