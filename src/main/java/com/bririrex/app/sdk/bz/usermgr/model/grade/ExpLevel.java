/*
 * Single-field level record, mapped from JSON with unknown keys skipped and parcelled as one
 * double; CloudManager keeps the server's list of these as its level table.
 */
package com.bririrex.app.sdk.bz.usermgr.model.grade;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 经验等级表的一级：达到下一级所需的经验上限
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExpLevel implements Parcelable {
    public double maxExp;

    public ExpLevel() {
    }

    /**
     * Reads back the one double that writeToParcel writes.
     */
    protected ExpLevel(Parcel in) {
        maxExp = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(maxExp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExpLevel> CREATOR = new Creator<ExpLevel>() {
        @Override
        public ExpLevel createFromParcel(Parcel in) {
            return new ExpLevel(in);
        }

        @Override
        public ExpLevel[] newArray(int size) {
            return new ExpLevel[size];
        }
    };
}
