/*
 * Maps TrackType ordinals to switch case numbers, 1 for HAS_GPS and 2 for NO_GPS; other slots stay
 * 0.
 */
package com.bririrex.app.ui.fragment;

// Ordinal lookup table for switches over TrackGpsState
class GpsStateSwitchMap {
    static final int[] $SwitchMap$com$vyou$app$ui$fragment$TrackGpsState = new int[TrackType.values().length];

    static {
        // Each entry has its own try, so a missing constant leaves only that slot at 0.
        try {
            $SwitchMap$com$vyou$app$ui$fragment$TrackGpsState[TrackType.HAS_GPS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$com$vyou$app$ui$fragment$TrackGpsState[TrackType.NO_GPS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
