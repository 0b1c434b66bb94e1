/*
 * Same layout as HongKongBorder, with the i-th latitude and i-th longitude forming one corner.
 */
package com.bririrex.app.sdk.bz.map.model;

/**
 * 大陆边界内按境外处理的区域（澳门）的矩形范围（GPS坐标）：BORDER_X 为纬度，BORDER_Y 为经度
 */
public class MacauBorder {
    public static final double[] BORDER_X = {22.10, 22.22, 22.22, 22.10};
    public static final double[] BORDER_Y = {113.52, 113.52, 113.60, 113.60};
}
