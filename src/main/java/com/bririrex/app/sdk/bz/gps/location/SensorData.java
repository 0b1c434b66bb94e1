/*
 * Plain holder for one timestamped three-axis reading from the camera.
 */
package com.bririrex.app.sdk.bz.gps.location;

/**
 * 记录仪实时上报的重力传感器数据（三个轴的加速度，单位g），valid 为 false 时数据无效
 */
public class SensorData {
    public boolean valid;
    public long time;
    public float x;
    public float y;
    public float z;
}
