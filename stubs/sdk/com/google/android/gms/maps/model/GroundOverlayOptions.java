// Stand-in for Google Maps' GroundOverlayOptions (com.google.android.gms.maps.model): the app only hands
// these on to the map, so they carry no settings here.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
}
