/*
 * Holds a map scale measured from a real view: the view's pixel size, the shown area's size, and
 * degrees per pixel derived by dividing each span by the view's height or width.
 */
package com.bririrex.app.sdk.bz.map.model;

/**
 * 由地图视图实际测得的比例：视图大小、显示区域的宽高（米）及经纬度跨度
 */
public class MeasuredMapScale extends MapScale {
    public int width;
    public int height;
    public double mapWidth;
    public double mapHeight;

    public MeasuredMapScale(float zoom, int width, int height, double mapWidth, double mapHeight,
                      double unitHeight, double unitWidth) {
        this.zoom = zoom;
        this.width = width;
        this.height = height;
        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;
        // The division is in double, so a zero height or width gives an infinite or NaN value
        // here.
        this.latPerPixel = unitHeight / height;
        this.lngPerPixel = unitWidth / width;
    }
}
