/*
 * Parcelable.Creator behind TimeRank.CREATOR; it builds instances through the protected Parcel
 * constructor, reachable in this package.
 */
package com.bririrex.app.sdk.bz.trackRank.model;

import android.os.Parcel;
import android.os.Parcelable;

 final class TimeRankCreator implements Parcelable.Creator<TimeRank> {
    @Override
    public TimeRank createFromParcel(Parcel source) {
        return new TimeRank(source);
    }

    @Override
    public TimeRank[] newArray(int size) {
        return new TimeRank[size];
    }
}
