/*
 * One user's time entry with its rank, carried as a Parcelable inside AllTrackRank lists and also
 * Java-serializable. The Parcel constructor reads user, time and rank in the same order that
 * writeToParcel writes them, so changing one side alone misaligns every later field.
 */
package com.bririrex.app.sdk.bz.trackRank.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

import java.io.Serializable;

public class TimeRank implements Parcelable, Serializable {
    private static final long serialVersionUID = 6567093482998298455L;
    public User user;
    public int time;
    public int rank;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.time);
        dest.writeInt(this.rank);
    }

    public TimeRank() {
    }

    protected TimeRank(Parcel in) {
        this.user = in.readParcelable(User.class.getClassLoader());
        this.time = in.readInt();
        this.rank = in.readInt();
    }

    public static final Creator<TimeRank> CREATOR = new TimeRankCreator();
}
