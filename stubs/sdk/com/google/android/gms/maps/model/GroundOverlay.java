// Stand-in for Google Maps' GroundOverlay (com.google.android.gms.maps.model): kept on its map until
// removed.
package com.google.android.gms.maps.model;

public final class GroundOverlay extends MapObject {
}
