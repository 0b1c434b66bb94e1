/*
 * Keeps a point in its source coordinate system and, at construction only, its projection into the
 * coordinate system of the map chosen by SdkConfig.useGoogleMap. Other constructors parse
 * degree-minute strings or take an SDK LatLng whose type PositionUtil detects. equals compares raw
 * latitude, longitude and gpsType, and hashCode uses key, which is built from the same three
 * values, so equal points hash alike.
 */
package com.bririrex.app.sdk.bz.map.model;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.map.coord.PositionUtil;

/**
 * 坐标点：原始经纬度及其坐标系（0 GPS，1 BD09，2 GCJ02），
 * lat/lng 为当前地图（百度或谷歌）所用坐标系下的经纬度。
 */
public class GeoPoint {
    public double latitude;
    public double longitude;
    public int gpsType;
    /** 当前地图坐标系下的纬度 */
    public double lat;
    /** 当前地图坐标系下的经度 */
    public double lng;
    /**
     * Computed once in the constructor; later changes to latitude, longitude or gpsType do not
     * update key, lat or lng.
     */
    public String key;
    /** 点所代表的数据，如照片 */
    public Object data;

    public GeoPoint() {
        this(0, 0, 0);
    }

    public GeoPoint(double latitude, double longitude, int gpsType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.gpsType = gpsType;
        this.key = latitude + "/" + longitude + "/" + gpsType;
        // lat and lng follow SdkConfig.useGoogleMap at construction; switching maps afterwards
        // leaves them in the old system.
        if (SdkConfig.useGoogleMap) {
            com.google.android.gms.maps.model.LatLng ll = toGoogleLatLng();
            lat = ll.latitude;
            lng = ll.longitude;
        } else {
            com.baidu.mapapi.model.LatLng ll = toBaiduLatLng();
            lat = ll.latitude;
            lng = ll.longitude;
        }
    }

    /**
     * 度分格式的经纬度，如 "2232.12345" 和 "11356.12345"
     */
    public GeoPoint(String latDms, String lngDms, int gpsType) {
        this(PositionUtil.parseDms(new String[]{latDms, lngDms}, null), gpsType);
    }

    /**
     * Exists so that this(...) can unpack the array returned by parseDms, because a constructor
     * call must be the first statement.
     */
    private GeoPoint(double[] latLng, int gpsType) {
        this(latLng[0], latLng[1], gpsType);
    }

    public GeoPoint(com.baidu.mapapi.model.LatLng latLng) {
        this(latLng.latitude, latLng.longitude, PositionUtil.getCoordType(latLng));
    }

    public GeoPoint(com.google.android.gms.maps.model.LatLng latLng) {
        this(latLng.latitude, latLng.longitude, PositionUtil.getCoordType(latLng));
    }

    public GeoPoint setData(Object data) {
        this.data = data;
        return this;
    }

    /**
     * (0,0) 及超出经纬度范围的点无效
     */
    public boolean isValid() {
        // (0,0) is treated as a missing fix, even though it lies inside the valid range.
        if (latitude == 0 && longitude == 0) {
            return false;
        }
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180;
    }

    public boolean isOutOfChina() {
        return PositionUtil.isInME(latitude, longitude, gpsType);
    }

    public com.baidu.mapapi.model.LatLng toBaiduLatLng() {
        double[] ll = PositionUtil.convertCoordinate(latitude, longitude, gpsType, 1);
        return new com.baidu.mapapi.model.LatLng(ll[0], ll[1]);
    }

    /**
     * 谷歌地图在国内使用GCJ02，国外使用GPS坐标
     */
    public com.google.android.gms.maps.model.LatLng toGoogleLatLng() {
        // Target codes follow the class comment: 0 is GPS outside China and 2 is GCJ02 inside,
        // while toBaiduLatLng always asks for 1 (BD09).
        int type = isOutOfChina() ? 0 : 2;
        double[] ll = PositionUtil.convertCoordinate(latitude, longitude, gpsType, type);
        return new com.google.android.gms.maps.model.LatLng(ll[0], ll[1]);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GeoPoint)) {
            return false;
        }
        GeoPoint p = (GeoPoint) o;
        return Double.compare(latitude, p.latitude) == 0 && Double.compare(longitude, p.longitude) == 0
                && gpsType == p.gpsType;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "GeoPoint [lat=" + latitude + ", lng=" + longitude + ", gpsType=" + gpsType + "]";
    }
}
