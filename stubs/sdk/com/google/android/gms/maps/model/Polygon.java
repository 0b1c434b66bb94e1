// Stand-in for Google Maps' Polygon (com.google.android.gms.maps.model): a filled area.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Only points and fill colour are kept, with no stroke settings.
 */
public final class Polygon extends MapObject {
    private final List<LatLng> points;
    private final int fillColor;

    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.getPoints());
        fillColor = options.getFillColor();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getFillColor() {
        return fillColor;
    }
}
