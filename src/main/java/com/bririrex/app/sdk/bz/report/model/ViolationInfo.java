/*
 * Holds one violation of a car, so it can pass between Android components, be serialized and be
 * sorted. Parcel writing and reading must keep one field order. Sorting puts the newest time first
 * by plain string order. Equality prefers the decision number and falls back to the id.
 */
package com.bririrex.app.sdk.bz.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * 车辆的一条违章记录：时间、地点、行为、罚款（jkze，元）、扣分、处理状态（0 未处理，1-3、5、6 各处理阶段，4 数据异常）、
 * 决定书编号。按时间倒序排列，决定书编号相同即为同一条。
 */
public class ViolationInfo implements Serializable, Parcelable, Comparable<ViolationInfo> {
    private static final long serialVersionUID = -1872652440173521740L;
    public static final int STATUS_UNHANDLED = 0;
    public static final int STATUS_EXCEPTION = 4;

    public long id;
    public long carId;
    public String violationTime;
    public String violationLocation;
    public String violationBehavior;
    public int jkze;
    public int violationPoints;
    public int handleStatus;
    public String decisionNumber;
    /** Kind of notice a violation push carries (0 to 3; the push centre picks its title by it). */
    public int msgType;

    @JsonIgnore
    public boolean isHandled() {
        // Every status other than 0 and 4 counts as handled: 0 gives false, 4 gives false, 2 gives
        // true.
        return handleStatus != STATUS_UNHANDLED && handleStatus != STATUS_EXCEPTION;
    }

    @JsonIgnore
    public boolean isException() {
        return handleStatus == STATUS_EXCEPTION;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match createFromParcel exactly, so any new field has to be added in
        // both places.
        dest.writeLong(id);
        dest.writeLong(carId);
        dest.writeString(violationTime);
        dest.writeString(violationLocation);
        dest.writeString(violationBehavior);
        dest.writeInt(jkze);
        dest.writeInt(violationPoints);
        dest.writeInt(handleStatus);
        dest.writeString(decisionNumber);
        dest.writeInt(msgType);
    }

    public static final Parcelable.Creator<ViolationInfo> CREATOR = new Parcelable.Creator<ViolationInfo>() {
        @Override
        public ViolationInfo createFromParcel(Parcel in) {
            ViolationInfo v = new ViolationInfo();
            v.id = in.readLong();
            v.carId = in.readLong();
            v.violationTime = in.readString();
            v.violationLocation = in.readString();
            v.violationBehavior = in.readString();
            v.jkze = in.readInt();
            v.violationPoints = in.readInt();
            v.handleStatus = in.readInt();
            v.decisionNumber = in.readString();
            v.msgType = in.readInt();
            return v;
        }

        @Override
        public ViolationInfo[] newArray(int size) {
            return new ViolationInfo[size];
        }
    };

    @Override
    public int compareTo(ViolationInfo o) {
        String a = violationTime == null ? "" : violationTime;
        String b = o.violationTime == null ? "" : o.violationTime;
        // Arguments are swapped for descending order: "2019-05-01" against "2019-04-30" puts this
        // item first. A null time becomes "" and sorts last. Times compare correctly only when
        // written with fixed widths.
        return b.compareTo(a);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ViolationInfo)) {
            return false;
        }
        ViolationInfo v = (ViolationInfo) o;
        // When this item has a decision number, only another item with the same number is equal;
        // when it has none, the ids are compared.
        return decisionNumber != null ? decisionNumber.equals(v.decisionNumber) : id == v.id;
    }

    @Override
    public int hashCode() {
        // Uses the same choice as equals, so equal items with a decision number hash alike.
        return decisionNumber != null ? decisionNumber.hashCode() : (int) (id ^ (id >>> 32));
    }
}
