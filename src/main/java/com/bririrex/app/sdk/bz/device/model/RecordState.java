package com.bririrex.app.sdk.bz.device.model;

/**
 * Whether the camera records, as it last reported.
 */
public class RecordState {
    public boolean recording;
    public long recordStartTime;

    public void reset() {
        recording = false;
        recordStartTime = 0;
    }
}
