// Stand-in for Google Maps' Circle (com.google.android.gms.maps.model): kept on its map until
// removed.
package com.google.android.gms.maps.model;

public final class Circle extends MapObject {
}
