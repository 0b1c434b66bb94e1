/*
 * Parcelable.Creator behind MileageRank.CREATOR; it builds instances through the protected Parcel
 * constructor, reachable in this package.
 */
package com.bririrex.app.sdk.bz.trackRank.model;

import android.os.Parcel;
import android.os.Parcelable;

 final class MileageRankCreator implements Parcelable.Creator<MileageRank> {
    @Override
    public MileageRank createFromParcel(Parcel source) {
        return new MileageRank(source);
    }

    @Override
    public MileageRank[] newArray(int size) {
        return new MileageRank[size];
    }
}
