/*
 * Location-display modes for setLocationMode; BaseMapAdapter starts in NORMAL.
 */
package com.bririrex.app.sdk.cluster;

public enum MapMode {
    NORMAL,
    FOLLOWING,
    COMPASS,
}
