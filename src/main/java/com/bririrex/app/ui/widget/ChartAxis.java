package com.bririrex.app.ui.widget;

/**
 * One axis of a SimpleChartLineView: the values labelled on it, and the value at its far end.
 */
public class ChartAxis {
    public final int[] ticks;
    public final int max;

    public ChartAxis(int[] ticks, int max) {
        this.ticks = ticks;
        this.max = max;
    }
}
