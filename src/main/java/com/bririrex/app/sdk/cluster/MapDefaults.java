/*
 * Fallback map centers and two-element zoom arrays, lower value first; the two centers differ in
 * their third GeoPoint argument.
 */
package com.bririrex.app.sdk.cluster;

import com.bririrex.app.sdk.bz.map.model.GeoPoint;

public class MapDefaults {
    public static final GeoPoint DEFAULT_CENTER = new GeoPoint(22.530178, 113.942534, 1);
    public static final GeoPoint ALTERNATE_CENTER = new GeoPoint(22.5245037064, 113.9359748527, 2);
    public static float[] ZOOM_RANGE = new float[]{3f, 18.6f};
    public static float[] ZOOM_RANGE_ALT = new float[]{2f, 17.1f};
}
