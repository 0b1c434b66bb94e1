package com.bririrex.app.sdk.bz.device.model;

/**
 * Recording totals the camera reports: recorded sizes and the recording time left.
 */
public class RecordInfo {
    public long normalRecordSize;
    public long eventRecordSize;
    /** Seconds of recording left on the card. */
    public long duration;
}
