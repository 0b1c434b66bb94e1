/*
 * Parcelable.Creator behind AllTrackRank.CREATOR; it rebuilds instances through the protected
 * Parcel constructor, which it can reach because both share a package.
 */
package com.bririrex.app.sdk.bz.trackRank.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AllTrackRankCreator implements Parcelable.Creator<AllTrackRank> {
    @Override
    public AllTrackRank createFromParcel(Parcel source) {
        return new AllTrackRank(source);
    }

    @Override
    public AllTrackRank[] newArray(int size) {
        return new AllTrackRank[size];
    }
}
