package com.bririrex.app.sdk.bz.vod.model;

/**
 * 设备事件流水：状态变化或设备事件
 */
public class DeviceEvent {
    public static final int RECORD_STATUS = 1;
    public static final int RECORD_EVENT = 2;

    /**
     * 1: a status change, 2: an event reported by the device.
     */
    public int recordType;
    /**
     * The status for a status record, the event type for an event record.
     */
    public int eventType;
    public long time;

    public void setEventType(int eventType, int recordType) {
        this.eventType = eventType;
        this.recordType = recordType;
    }

    @Override
    public String toString() {
        return "DeviceEvent{" +
                "recordType=" + recordType +
                ", eventType=" + eventType +
                ", time=" + time +
                '}';
    }
}
