/*
 * One user's mileage entry with its rank, carried as a Parcelable inside AllTrackRank lists and
 * also Java-serializable. The Parcel constructor reads user, mileage and rank in the same order
 * that writeToParcel writes them, so changing one side without the other misaligns every later
 * field.
 */
package com.bririrex.app.sdk.bz.trackRank.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

import java.io.Serializable;

public class MileageRank implements Parcelable, Serializable {
    private static final long serialVersionUID = -4778676097594174694L;
    public User user;
    public int mileage;
    public int rank;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.mileage);
        dest.writeInt(this.rank);
    }

    public MileageRank() {
    }

    protected MileageRank(Parcel in) {
        this.user = in.readParcelable(User.class.getClassLoader());
        this.mileage = in.readInt();
        this.rank = in.readInt();
    }

    public static final Creator<MileageRank> CREATOR = new MileageRankCreator();
}
