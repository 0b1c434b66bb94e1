/*
 * Four corner coordinates of one rectangle, latitude and longitude paired by array index.
 */
package com.bririrex.app.sdk.bz.map.model;

/**
 * 大陆边界内按境外处理的区域（台湾）的矩形范围（GPS坐标）：BORDER_X 为纬度，BORDER_Y 为经度
 */
public class TaiwanBorder {
    public static final double[] BORDER_X = {21.80, 25.40, 25.40, 21.80};
    public static final double[] BORDER_Y = {119.90, 119.90, 122.10, 122.10};
}
