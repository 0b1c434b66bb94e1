/*
 * One user's score entry with its rank, carried as a Parcelable inside AllTrackRank lists and also
 * Java-serializable. The Parcel constructor reads user, score and rank in the same order that
 * writeToParcel writes them, so changing one side alone misaligns every later field.
 */
package com.bririrex.app.sdk.bz.trackRank.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

import java.io.Serializable;

public class ScoreRank implements Parcelable, Serializable {
    private static final long serialVersionUID = 3300831739738241514L;
    public User user;
    public int score;
    public int rank;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.score);
        dest.writeInt(this.rank);
    }

    public ScoreRank() {
    }

    protected ScoreRank(Parcel in) {
        this.user = in.readParcelable(User.class.getClassLoader());
        this.score = in.readInt();
        this.rank = in.readInt();
    }

    public static final Creator<ScoreRank> CREATOR = new ScoreRankCreator();
}
