package com.bririrex.app.ui.widget;

/**
 * Plain holder pairing a time value with a count, both starting at zero.
 */
public class TimeCount {
    public long time;
    public int count;

    public TimeCount() {
        time = 0;
        count = 0;
    }
}
