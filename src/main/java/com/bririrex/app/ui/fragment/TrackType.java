/*
 * Row view types; each value is the index the adapter returns from getItemViewType.
 */
package com.bririrex.app.ui.fragment;

enum TrackType {
    HAS_GPS(0),
    NO_GPS(1);

    private int value;

    private TrackType(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }
}
