/*
 * Gives a rough degrees-per-pixel scale for clustering; fromZoom uses the same span for latitude
 * as for longitude.
 */
package com.bririrex.app.sdk.bz.map.model;

/**
 * 地图比例：缩放级别及每像素对应的经纬度跨度
 */
public class MapScale {
    public float zoom;
    /** 每像素对应的纬度跨度 */
    public double latPerPixel;
    /** 每像素对应的经度跨度 */
    public double lngPerPixel;

    /**
     * 按墨卡托投影估算：每级256像素覆盖360度经度
     */
    public static MapScale fromZoom(float zoom) {
        MapScale scale = new MapScale();
        scale.zoom = zoom;
        // At zoom 0 this is 360/256, about 1.406 degrees per pixel, and each further zoom step
        // halves it.
        scale.lngPerPixel = 360.0 / (256.0 * Math.pow(2, zoom));
        scale.latPerPixel = scale.lngPerPixel;
        return scale;
    }
}
