/*
 * Rule record read from JSON with unknown keys skipped and parcelled between components;
 * CloudManager merges experience rules and task rules into one list of these.
 */
package com.bririrex.app.sdk.bz.usermgr.model.grade;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 经验、任务规则：code 规则代码，rule 规则值，maxNumber 上限
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddRule implements Parcelable {
    public int code;
    public int rule;
    public int maxNumber;
    public String des;
    public String detailDes;

    public AddRule() {
    }

    /**
     * Reads code, rule, maxNumber, des and detailDes in the order writeToParcel writes them; both
     * must change together or the fields shift.
     */
    protected AddRule(Parcel in) {
        code = in.readInt();
        rule = in.readInt();
        maxNumber = in.readInt();
        des = in.readString();
        detailDes = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeInt(rule);
        dest.writeInt(maxNumber);
        dest.writeString(des);
        dest.writeString(detailDes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddRule> CREATOR = new Creator<AddRule>() {
        @Override
        public AddRule createFromParcel(Parcel in) {
            return new AddRule(in);
        }

        @Override
        public AddRule[] newArray(int size) {
            return new AddRule[size];
        }
    };
}
