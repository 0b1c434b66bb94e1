/*
 * Holds a user's car with its traffic-violation records and the cities in which they are looked
 * up, and moves it as a Parcel or by Java serialization. Getters split the plate and shorten the
 * frame and engine numbers for display, and counters sum the violations that are still open. The
 * city list also has a comma-separated text form, written by getViolationCityString and read back
 * by getViolationCitys. update copies another instance's fields into this one, keeping the current
 * violation list when the other has none.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bririrex.app.sdk.bz.report.model.CarSeries;
import com.bririrex.app.sdk.bz.report.model.ReportCity;
import com.bririrex.app.sdk.bz.report.model.ViolationInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户的车辆：车牌（省简称加号码）、车辆类型、车架号、发动机号、车系、查询违章的城市及违章记录。
 * 服务器id相同、或都没有服务器id时车牌相同，即为同一辆车。
 * 城市的文本形式为 "城市id:城市名:省份id"，多个城市用逗号分隔。
 */
public class CarInfo implements Serializable, Parcelable {
    private static final long serialVersionUID = 8640237711873550291L;
    /**
     * -1 means no server id yet; equals and hashCode treat only a positive id as a server id and
     * fall back to the plate otherwise.
     */
    public long id = -1;
    public long localId = -1;
    public String uuid;
    /** 号牌种类 */
    public int type;
    /** 罚则类型 */
    public int carType;
    public String plate;
    public String frameNum;
    public String engineNum;
    public CarSeries carSeries;
    /**
     * Starts as an empty list that createFromParcel fills in place, whereas violationInfoList
     * stays null until violations are set.
     */
    public List<ReportCity> violationCitys = new ArrayList<ReportCity>();
    public List<ViolationInfo> violationInfoList;

    /**
     * 省简称加发牌机关字母，如 "京B"，即添加车辆时车牌选择器给出的部分
     */
    public String getPlateHead() {
        // The first two characters, or the whole plate when it is shorter: "京B12345" gives "京B",
        // and a null plate gives "".
        return plate == null ? "" : plate.substring(0, Math.min(2, plate.length()));
    }

    public String getPlateNum() {
        // Everything after the first two characters, so "京B12345" gives "12345"; a plate shorter
        // than three characters gives "".
        return plate == null || plate.length() < 3 ? "" : plate.substring(2);
    }

    /**
     * 车架号后六位
     */
    public String getShowFrameNum() {
        return lastSix(frameNum);
    }

    /**
     * 发动机号后六位
     */
    public String getShowEngineNum() {
        return lastSix(engineNum);
    }

    /**
     * Keeps the last six characters: "ABCDEFGH" gives "CDEFGH", a string of six or fewer
     * characters comes back unchanged, and null gives "".
     */
    private static String lastSix(String s) {
        if (s == null) {
            return "";
        }
        return s.length() <= 6 ? s : s.substring(s.length() - 6);
    }

    @JsonIgnore
    public boolean isInfoValid() {
        return plate != null && plate.length() > 1 && frameNum != null && !frameNum.isEmpty()
                && engineNum != null && !engineNum.isEmpty();
    }

    /**
     * Counts violations that are neither handled nor marked as exceptions; 0 when the list is
     * null.
     */
    public int getUnHandleNum() {
        int n = 0;
        if (violationInfoList != null) {
            for (ViolationInfo v : violationInfoList) {
                if (!v.isHandled() && !v.isException()) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Unlike the open counters, a handled violation counts here even if it is also an exception.
     */
    public int getHandleNum() {
        int n = 0;
        if (violationInfoList != null) {
            for (ViolationInfo v : violationInfoList) {
                if (v.isHandled()) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Sums violationPoints over the same open violations that getUnHandleNum counts.
     */
    public int getUnHandlePoint() {
        int n = 0;
        if (violationInfoList != null) {
            for (ViolationInfo v : violationInfoList) {
                if (!v.isHandled() && !v.isException()) {
                    n += v.violationPoints;
                }
            }
        }
        return n;
    }

    /**
     * Sums jkze over the open violations as an int.
     */
    public int getUnHandleFine() {
        int n = 0;
        if (violationInfoList != null) {
            for (ViolationInfo v : violationInfoList) {
                if (!v.isHandled() && !v.isException()) {
                    n += v.jkze;
                }
            }
        }
        return n;
    }

    public String getViolationCitysString() {
        return getViolationCityString(violationCitys);
    }

    public String getViolationCitysShowString() {
        return getViolationCityShowString(getViolationCitysString());
    }

    /**
     * Each city becomes "id:cityname:provinceid", and the cities are joined by commas, so two
     * cities give e.g. "10:A:1,20:B:2"; null or an empty list gives "".
     */
    public static String getViolationCityString(List<ReportCity> cities) {
        StringBuilder sb = new StringBuilder();
        if (cities != null) {
            for (ReportCity c : cities) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(c.id).append(':').append(c.cityname).append(':').append(c.provinceid);
            }
        }
        return sb.toString();
    }

    public static ArrayList<ReportCity> getViolationCitys(String cities) {
        ArrayList<ReportCity> list = new ArrayList<ReportCity>();
        // Null or "" gives an empty list, never null.
        if (cities == null || cities.isEmpty()) {
            return list;
        }
        for (String item : cities.split(",")) {
            String[] f = item.split(":");
            // Items with fewer than three parts are skipped, as are items whose ids are not
            // numbers.
            if (f.length < 3) {
                continue;
            }
            try {
                ReportCity c = new ReportCity();
                c.id = Long.parseLong(f[0]);
                c.cityname = f[1];
                c.provinceid = Long.parseLong(f[2]);
                list.add(c);
            } catch (NumberFormatException e) {
                // 不完整的城市不显示
            }
        }
        return list;
    }

    /**
     * 城市名，用空格分隔
     */
    public static String getViolationCityShowString(String cities) {
        // Goes through getViolationCitys, so "10:A:1,20:B:2" shows as "A B" and malformed items
        // drop out.
        StringBuilder sb = new StringBuilder();
        for (ReportCity c : getViolationCitys(cities)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(c.cityname);
        }
        return sb.toString();
    }

    /**
     * The lists and carSeries are shared with other, not copied; a null violationInfoList in other
     * leaves this one's list in place.
     */
    public void update(CarInfo other) {
        id = other.id;
        localId = other.localId;
        uuid = other.uuid;
        type = other.type;
        carType = other.carType;
        plate = other.plate;
        frameNum = other.frameNum;
        engineNum = other.engineNum;
        carSeries = other.carSeries;
        violationCitys = other.violationCitys;
        if (other.violationInfoList != null) {
            violationInfoList = other.violationInfoList;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(localId);
        dest.writeString(uuid);
        dest.writeInt(type);
        dest.writeInt(carType);
        dest.writeString(plate);
        dest.writeString(frameNum);
        dest.writeString(engineNum);
        dest.writeParcelable(carSeries, flags);
        dest.writeTypedList(violationCitys);
        // A 0/1 flag precedes the violation list so createFromParcel knows whether to create it.
        dest.writeInt(violationInfoList == null ? 0 : 1);
        if (violationInfoList != null) {
            dest.writeTypedList(violationInfoList);
        }
    }

    public static final Parcelable.Creator<CarInfo> CREATOR = new Parcelable.Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel in) {
            CarInfo c = new CarInfo();
            c.id = in.readLong();
            c.localId = in.readLong();
            c.uuid = in.readString();
            c.type = in.readInt();
            c.carType = in.readInt();
            c.plate = in.readString();
            c.frameNum = in.readString();
            c.engineNum = in.readString();
            c.carSeries = in.readParcelable(CarSeries.class.getClassLoader());
            // Reads into the empty list the field initializer created instead of making a new one.
            in.readTypedList(c.violationCitys, ReportCity.CREATOR);
            // Matches the flag written by writeToParcel; with 0 the list stays null.
            if (in.readInt() != 0) {
                c.violationInfoList = new ArrayList<ViolationInfo>();
                in.readTypedList(c.violationInfoList, ViolationInfo.CREATOR);
            }
            return c;
        }

        @Override
        public CarInfo[] newArray(int size) {
            return new CarInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CarInfo)) {
            return false;
        }
        CarInfo c = (CarInfo) o;
        // A positive id on either side decides by id alone; only when both lack one are plates
        // compared, and a null plate never matches. E.g. ids 5 and -1 with the same plate are not
        // equal.
        if (id > 0 || c.id > 0) {
            return id == c.id;
        }
        return plate != null && plate.equals(c.plate);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: a positive id is folded into an int, otherwise the plate's hash is used.
        if (id > 0) {
            return (int) (id ^ (id >>> 32));
        }
        return plate == null ? 0 : plate.hashCode();
    }

    @Override
    public String toString() {
        return "CarInfo{id=" + id + ", plate=" + plate + ", type=" + type + "}";
    }
}
