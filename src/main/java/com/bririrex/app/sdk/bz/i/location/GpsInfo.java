/*
 * Plain holder for one point's latitude, longitude and altitude values.
 */
package com.bririrex.app.sdk.bz.i.location;

/**
 * 图片EXIF中的GPS信息：经纬度（GPS坐标）、海拔（米）
 */
public class GpsInfo {
    public double latitude;
    public double longitude;
    public double altitude;
}
