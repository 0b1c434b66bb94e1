// Stand-in for the Baidu map SDK's Projection (com.baidu.mapapi.map): screen pixels to points and
// back, in a plain Mercator projection of 256 pixels per tile around the camera target.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    /**
     * Only the camera's zoom and target feed this projection, so a rotated or tilted map still
     * converts as if facing north and looking straight down, unlike the SDK's own projection,
     * which follows rotation and overlook.
     */
    private double worldSize() {
        return 256.0 * Math.pow(2, status.zoom);
    }

    private static double[] toWorld(LatLng p, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, p.latitude))));
        double x = (p.longitude + 180.0) / 360.0 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        double size = worldSize();
        double[] c = toWorld(status.target, size);
        double x = c[0] + point.x - width / 2.0;
        double y = c[1] + point.y - height / 2.0;
        double lng = x / size * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        double size = worldSize();
        double[] c = toWorld(status.target, size);
        double[] p = toWorld(latLng, size);
        return new Point((int) Math.round(p[0] - c[0] + width / 2.0), (int) Math.round(p[1] - c[1] + height / 2.0));
    }
}
