/*
 * Holds a traffic-violation report as it travels between the server's JSON and the screens.
 * @JsonIgnore keeps the derived getters out of the JSON. The status rule is static, so
 * VTraEventLocation can share it. getShowAdress picks a display text from one of the two location
 * forms. copyNoStory builds a copy without the share, so the copy can sit inside that share.
 */
package com.bririrex.app.sdk.bz.report.model;

import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.CarInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * 交通违法举报事件：流水号、被举报车辆、违法描述（wzdes）、违法类型、地区码、处理状态、提交时间、
 * 地点（"纬度////经度" 度分坐标或 "省/市/区/街道/门牌" 地址）及举报所附的分享。
 * 状态 3、7、8 为举报有效，4 为无效，这些状态表示已处理，其余为待处理。
 */
public class TrafficEvent implements Serializable {
    private static final long serialVersionUID = -2081562932046138812L;
    public long id;
    public String serialNum;
    public CarInfo carInfo;
    public String wzdes;
    public int type;
    public int areaCode;
    public int status;
    public long commitDate;
    public String location;
    public Resfrag story;

    public static boolean isHandleStatus(int status) {
        // Any other value, including 0, counts as pending.
        return status == 3 || status == 4 || status == 7 || status == 8;
    }

    @JsonIgnore
    public boolean isHandleStatus() {
        return isHandleStatus(status);
    }

    /**
     * Whether the status has an icon to show; 0 is not set.
     */
    @JsonIgnore
    public boolean isStatusSupportShow() {
        return status > 0;
    }

    /**
     * 地点的显示文本
     */
    public static String getShowAdress(String location) {
        if (location == null || location.isEmpty()) {
            return "";
        }
        // "31.5////121.4" splits into two parts and is formatted as a position; "31.5////" splits
        // into one part, because trailing empties are dropped, and so falls through to the address
        // parser.
        if (location.contains("////")) {
            String[] ll = location.split("////");
            if (ll.length == 2) {
                return MapUtils.formatPosition(ll[0], ll[1]);
            }
        }
        return new LocationInfo(location).getFullAddress();
    }

    @JsonIgnore
    public String getShowAdress() {
        return getShowAdress(location);
    }

    /**
     * 不含分享的副本，用于放进分享本身
     */
    public TrafficEvent copyNoStory() {
        TrafficEvent e = new TrafficEvent();
        e.id = id;
        e.serialNum = serialNum;
        // The car object is shared with the original, not cloned; story stays null.
        e.carInfo = carInfo;
        e.wzdes = wzdes;
        e.type = type;
        e.areaCode = areaCode;
        e.status = status;
        e.commitDate = commitDate;
        e.location = location;
        return e;
    }
}
