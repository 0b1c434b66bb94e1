/*
 * A city used for violation lookups, with the id of its province, passed between components as a
 * Parcelable and equal to another city by id alone.
 */
package com.bririrex.app.sdk.bz.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 违章查询的城市：id、名称、所属省份id。id相同即为同一城市。
 */
public class ReportCity implements Parcelable, Serializable {
    private static final long serialVersionUID = -2470158163393320014L;
    public long id;
    public String cityname;
    public long provinceid;

    public ReportCity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order id, name, province id must match the read order in createFromParcel, or
        // unparceled cities get wrong fields.
        dest.writeLong(id);
        dest.writeString(cityname);
        dest.writeLong(provinceid);
    }

    public static final Parcelable.Creator<ReportCity> CREATOR = new Parcelable.Creator<ReportCity>() {
        @Override
        public ReportCity createFromParcel(Parcel in) {
            ReportCity c = new ReportCity();
            c.id = in.readLong();
            c.cityname = in.readString();
            c.provinceid = in.readLong();
            return c;
        }

        @Override
        public ReportCity[] newArray(int size) {
            return new ReportCity[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Only id counts, so the same city with a different name or province still compares equal;
        // hashCode folds the 64-bit id so equal cities hash alike.
        return o instanceof ReportCity && ((ReportCity) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "ReportCity{" + id + ", " + cityname + ", province " + provinceid + "}";
    }
}
