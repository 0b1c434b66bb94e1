package com.bririrex.app.sdk.bz.device.model;

/**
 * Recording totals the camera reports: its recorded sizes.
 */
public class RecordInfo {
    public long normalRecordSize;
    public long eventRecordSize;
}
