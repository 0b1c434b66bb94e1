/*
 * Parcelable.Creator behind ScoreRank.CREATOR; it builds instances through the protected Parcel
 * constructor, reachable in this package.
 */
package com.bririrex.app.sdk.bz.trackRank.model;

import android.os.Parcel;
import android.os.Parcelable;

 final class ScoreRankCreator implements Parcelable.Creator<ScoreRank> {
    @Override
    public ScoreRank createFromParcel(Parcel source) {
        return new ScoreRank(source);
    }

    @Override
    public ScoreRank[] newArray(int size) {
        return new ScoreRank[size];
    }
}
