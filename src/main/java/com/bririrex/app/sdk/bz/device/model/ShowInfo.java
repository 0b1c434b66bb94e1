package com.bririrex.app.sdk.bz.device.model;

/**
 * One slice of the card's usage chart: a partition (pictures, videos, free space) or one day.
 */
public class ShowInfo {
    public String label;
    public String date;
    public long size;
    public boolean isPicture;
    public boolean isFree;

    public ShowInfo() {
    }

    public ShowInfo(String label, long size, boolean isPicture, boolean isFree) {
        this.label = label;
        this.date = label;
        this.size = size;
        this.isPicture = isPicture;
        this.isFree = isFree;
    }

    @Override
    public String toString() {
        return label + ":" + size;
    }
}
