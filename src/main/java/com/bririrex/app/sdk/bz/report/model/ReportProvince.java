/*
 * Makes a province, with its cities, something that can pass between Android components as a
 * Parcelable, be kept as Serializable and be sorted into a list. writeToParcel and CREATOR must
 * use the same field order: id, name, prepro, then cities. Sorting ignores the case of the letters
 * and ties on id, while equality and hashing use the id alone.
 */
package com.bririrex.app.sdk.bz.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 违章查询的省份：id、名称、拼音首字母（prepro）及其城市。id相同即为同一省份，按首字母排序。
 */
public class ReportProvince implements Serializable, Parcelable, Comparable<ReportProvince> {
    private static final long serialVersionUID = 4710326605226744152L;
    public long id;
    public String province;
    public String prepro;
    public List<ReportCity> childCitys = new ArrayList<ReportCity>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(province);
        dest.writeString(prepro);
        dest.writeTypedList(childCitys);
    }

    public static final Parcelable.Creator<ReportProvince> CREATOR = new Parcelable.Creator<ReportProvince>() {
        @Override
        public ReportProvince createFromParcel(Parcel in) {
            ReportProvince p = new ReportProvince();
            p.id = in.readLong();
            p.province = in.readString();
            p.prepro = in.readString();
            // Fills the empty list that the field initializer creates, so the cities arrive in the
            // order they were written.
            in.readTypedList(p.childCitys, ReportCity.CREATOR);
            return p;
        }

        @Override
        public ReportProvince[] newArray(int size) {
            return new ReportProvince[size];
        }
    };

    @Override
    public int compareTo(ReportProvince o) {
        // A null prepro sorts as the empty string, ahead of every letter; "b" against "A" compares
        // "B" with "A", so "A" comes first.
        String a = prepro == null ? "" : prepro.toUpperCase();
        String b = o.prepro == null ? "" : o.prepro.toUpperCase();
        int c = a.compareTo(b);
        // Provinces with the same letters but different ids are ordered by id, so they never
        // compare as equal.
        return c != 0 ? c : Long.compare(id, o.id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReportProvince && ((ReportProvince) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
