/*
 * A car record as the server returns it, which getCarInfo turns into the app's CarInfo.
 */
package com.bririrex.app.sdk.bz.report.model;

import com.bririrex.app.sdk.bz.paiyouq.model.CarInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器返回的车辆信息：车辆字段，违章记录在 trafficInfo 中
 */
public class ReportCarInfo {
    public long id;
    public String uuid;
    public int type;
    public int carType;
    public String plate;
    public String frameNum;
    public String engineNum;
    public CarSeries carSeries;
    public String violationCitys;
    public List<ViolationInfo> trafficInfo;
    public List<ViolationInfo> violationInfoList;

    /**
     * Copies the car fields one by one; trafficInfo is not carried over, only violationInfoList.
     */
    public CarInfo getCarInfo() {
        CarInfo c = new CarInfo();
        c.id = id;
        c.uuid = uuid;
        c.type = type;
        c.carType = carType;
        c.plate = plate;
        c.frameNum = frameNum;
        c.engineNum = engineNum;
        c.carSeries = carSeries;
        // violationCitys arrives as one string and CarInfo splits it back into a list.
        c.violationCitys = CarInfo.getViolationCitys(violationCitys);
        // A missing list becomes an empty one, so a CarInfo built here never holds a null list; a
        // list that is present is shared, not copied.
        c.violationInfoList = violationInfoList == null ? new ArrayList<ViolationInfo>() : violationInfoList;
        return c;
    }

    @Override
    public String toString() {
        return "ReportCarInfo{id=" + id + ", plate=" + plate + "}";
    }
}
