/*
 * Four rectangle corners paired by index: corner i is (BORDER_X[i], BORDER_Y[i]).
 */
package com.bririrex.app.sdk.bz.map.model;

/**
 * 大陆边界内按境外处理的区域（香港）的矩形范围（GPS坐标）：BORDER_X 为纬度，BORDER_Y 为经度
 */
public class HongKongBorder {
    public static final double[] BORDER_X = {22.15, 22.50, 22.50, 22.15};
    public static final double[] BORDER_Y = {113.83, 113.83, 114.41, 114.41};
}
