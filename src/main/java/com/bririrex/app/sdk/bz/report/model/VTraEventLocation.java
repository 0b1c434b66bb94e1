/*
 * Holds one report marker for the map, filled from JSON; @JsonIgnore keeps the derived getters out
 * of serialization.
 */
package com.bririrex.app.sdk.bz.report.model;

import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * 地图上的一个交通违法举报点：事件id、坐标、被举报车辆（车牌、罚则类型）、违法描述和类型、地区码、
 * 地点、提交时间、处理状态和封面图。id相同即为同一事件。
 */
public class VTraEventLocation implements Serializable {
    private static final long serialVersionUID = 1793604432718340611L;
    public long id;
    public double latitude;
    public double longitude;
    public int gpsType;
    public int carType;
    public String plate;
    public String wzdes;
    public int wgType;
    public int areaCode;
    public String location;
    public long commitDate;
    public int status;
    public String coverImg;

    @JsonIgnore
    public GeoPoint getLatlng() {
        // Builds a new GeoPoint on each call from the raw coordinate and its gpsType.
        return new GeoPoint(latitude, longitude, gpsType);
    }

    @JsonIgnore
    public boolean isHandleStatus() {
        // Uses TrafficEvent's status rule, so a marker and a report with the same status agree on
        // whether it is handled.
        return TrafficEvent.isHandleStatus(status);
    }

    /**
     * 已提交、有状态可显示的事件
     */
    @JsonIgnore
    public boolean isStatusSupportShow() {
        return status > 0;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts, so a set of markers keeps one entry per event even when its other
        // fields change.
        return o instanceof VTraEventLocation && ((VTraEventLocation) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
