/*
 * Models one event point of a track, built by parse from a recorder file line, from a database row
 * or from a Parcel. parse keeps the raw line in originalFlag, which the point store uses to spot
 * duplicates. parseCarPropertyData reads the property field of type-2 points on demand.
 * getLocation shows the stored address or, until one is set, the coordinates, and getVMakerType
 * picks the map marker for an event type.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.map.model.MapMarkerItem;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.map.coord.PositionUtil;
import com.bririrex.app.sdk.utils.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Locale;

/**
 * 轨迹事件点。类型：0 碰撞，1 停车，2 车况属性，3 拍照，4 急转弯，5 急加速，6 急刹车，7 起点，8 终点。
 * 记录仪的轨迹文件中每个事件点为一行（原样保存在 originalFlag）：
 * $GPEVT,类型,UTC毫秒,纬度,经度,速度(米/小时),海拔,车况属性,图片名
 * 车况属性为 "属性类型|子类型|持续秒数"。
 */
public class TrackPointData implements Parcelable, Serializable {
    private static final long serialVersionUID = 3017453201968723341L;
    /**
     * Every recorder line must start with this prefix followed by a comma for parse to accept it.
     */
    public static final String LINE_HEAD = "$GPEVT";

    /**
     * -1 until the point is stored; the store sets it from the inserted or matched row.
     */
    public long id = -1;
    public int type;
    public long time;
    public double latitude;
    public double longitude;
    public int gpsType;
    /** 速度，单位米/小时 */
    public int speed;
    public double elevation;
    /** 地址 */
    public String location;
    public String property;
    public String imgName;
    /** 图片上传后的云端路径及平均色 */
    public String imgRemotePath;
    public String averageColor;
    public String devBssid;
    /**
     * trackId and originalFlag are left out of JSON but still carried through the Parcel and the
     * database.
     */
    @JsonIgnore
    public long trackId = -1;
    /** 记录仪文件中的原始行 */
    @JsonIgnore
    public String originalFlag;

    /**
     * 车况属性：类型 0 单次异常、1 频繁异常；子类型 0 开始、1 结束；持续时间（秒）
     */
    public static class CarPropertyData implements Serializable {
        private static final long serialVersionUID = -2904611840617317447L;
        public int type;
        public int subType;
        public float duration;
        public String propertyDes = "";
        /** 频繁异常之间的距离，单位米 */
        public int distance;

        public CarPropertyData(int type, int subType, float duration) {
            this.type = type;
            this.subType = subType;
            this.duration = duration;
        }

        public String getDistanceStr() {
            // Locale.US keeps the decimal point a dot; 2340 gives 2.3km and 999 gives 999m.
            return distance >= 1000 ? String.format(Locale.US, "%.1fkm", distance / 1000f) : distance + "m";
        }
    }

    public TrackPointData() {
    }

    /**
     * 解析记录仪文件中的一行，格式不对时返回null
     */
    public static TrackPointData parse(String line) {
        // The prefix is checked before trimming, so a line with leading spaces is rejected.
        if (line == null || !line.startsWith(LINE_HEAD + ",")) {
            return null;
        }
        // Limit -1 keeps trailing empty fields, so a line ending in commas still counts them; the
        // seven fields up to elevation are required.
        String[] f = line.trim().split(",", -1);
        if (f.length < 7) {
            return null;
        }
        try {
            TrackPointData d = new TrackPointData();
            // Type and time must be numbers. A bad value there, or in any non-empty numeric field,
            // throws and gives null.
            d.type = Integer.parseInt(f[1]);
            d.time = Long.parseLong(f[2]);
            // Empty coordinate, speed or elevation fields become 0, and the store's
            // queryUnresolvedPoints treats a point at 0,0 as having no position.
            d.latitude = f[3].isEmpty() ? 0 : Double.parseDouble(f[3]);
            d.longitude = f[4].isEmpty() ? 0 : Double.parseDouble(f[4]);
            d.speed = f[5].isEmpty() ? 0 : Integer.parseInt(f[5]);
            d.elevation = f[6].isEmpty() ? 0 : Double.parseDouble(f[6]);
            // Property and image name are optional and default to empty strings. For example
            // "$GPEVT,3,1000,10.5,20.5,36000,12" gives type 3, time 1000, speed 36000 m/h, and an
            // empty property and imgName.
            d.property = f.length > 7 ? f[7] : "";
            d.imgName = f.length > 8 ? f[8] : "";
            d.originalFlag = line.trim();
            return d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 事件点地址（完整或简短）；尚未解析出地址时为坐标
     */
    @JsonIgnore
    public String getLocation(boolean isFull) {
        // Without an address, formatDms writes the coordinates into the two strings of codes,
        // which are then joined for display.
        if (StringUtils.isEmpty(location)) {
            String[] codes = new String[2];
            PositionUtil.formatDms(new double[]{latitude, longitude}, codes);
            return MapUtils.formatPosition(codes[0], codes[1]);
        }
        LocationInfo info = new LocationInfo(location);
        return isFull ? info.getFullAddress() : info.getShortAddress();
    }

    @JsonIgnore
    public boolean isPropertyValid() {
        // True only when the point is type 2 and its property parses.
        return parseCarPropertyData() != null;
    }

    /**
     * 解析车况属性，不是车况点或格式不对时返回null
     */
    public CarPropertyData parseCarPropertyData() {
        if (type != 2 || property == null) {
            return null;
        }
        // split drops trailing empty fields, so "1|0|" has two parts and gives null.
        // "1|0|2.5|text|1500" gives type 1, subType 0, duration 2.5, description text and distance
        // 1500.
        String[] f = property.split("\\|");
        if (f.length < 3) {
            return null;
        }
        try {
            CarPropertyData data = new CarPropertyData(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Float.parseFloat(f[2]));
            // The fourth part (description) and fifth part (distance) are optional; a non-numeric
            // distance makes the whole result null.
            if (f.length > 3) {
                data.propertyDes = f[3];
            }
            if (f.length > 4) {
                data.distance = Integer.parseInt(f[4]);
            }
            return data;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 事件类型对应的地图标记类型
     */
    public static int getVMakerType(int type) {
        // Types 0 and 2 share the event marker and types 4 to 6 the motion marker; start (7), end
        // (8) and unknown types fall to TYPE_OTHER.
        switch (type) {
            case 0:
            case 2:
                return MapMarkerItem.TYPE_EVENT;
            case 1:
                return MapMarkerItem.TYPE_PARKING;
            case 3:
                return MapMarkerItem.TYPE_VIDEO;
            case 4:
            case 5:
            case 6:
                return MapMarkerItem.TYPE_MOTION;
            default:
                return MapMarkerItem.TYPE_OTHER;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in exactly the order createFromParcel reads them, so adding a field
        // means changing both.
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeLong(time);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(gpsType);
        dest.writeInt(speed);
        dest.writeDouble(elevation);
        dest.writeString(location);
        dest.writeString(property);
        dest.writeString(imgName);
        dest.writeString(imgRemotePath);
        dest.writeString(averageColor);
        dest.writeString(devBssid);
        dest.writeLong(trackId);
        dest.writeString(originalFlag);
    }

    public static final Parcelable.Creator<TrackPointData> CREATOR = new Parcelable.Creator<TrackPointData>() {
        @Override
        public TrackPointData createFromParcel(Parcel in) {
            TrackPointData d = new TrackPointData();
            d.id = in.readLong();
            d.type = in.readInt();
            d.time = in.readLong();
            d.latitude = in.readDouble();
            d.longitude = in.readDouble();
            d.gpsType = in.readInt();
            d.speed = in.readInt();
            d.elevation = in.readDouble();
            d.location = in.readString();
            d.property = in.readString();
            d.imgName = in.readString();
            d.imgRemotePath = in.readString();
            d.averageColor = in.readString();
            d.devBssid = in.readString();
            d.trackId = in.readLong();
            d.originalFlag = in.readString();
            return d;
        }

        @Override
        public TrackPointData[] newArray(int size) {
            return new TrackPointData[size];
        }
    };

    @Override
    public String toString() {
        // A short form for logs that gives only the type, time and coordinates.
        return "TrackPointData[type=" + type + ", time=" + time + ", " + latitude + "," + longitude + "]";
    }
}
