/*
 * Plain holder pairing two LocationSnapshot values, first and second, with no logic.
 */
package com.bririrex.app.sdk.bz.i.location;

public class LocationPair {
    public LocationSnapshot first;
    public LocationSnapshot second;
}
