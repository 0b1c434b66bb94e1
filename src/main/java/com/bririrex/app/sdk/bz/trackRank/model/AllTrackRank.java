/*
 * Groups three ranked lists of score, mileage and time entries with a timestamp and a flag,
 * transferable as a Parcel, by Java serialization, or from JSON through Jackson. writeToParcel and
 * the protected Parcel constructor must keep one field order, and AllTrackRankCreator rebuilds
 * instances through that constructor.
 */
package com.bririrex.app.sdk.bz.trackRank.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class AllTrackRank implements Parcelable, Serializable, Cloneable {
    private static final long serialVersionUID = 6985698590187003343L;
    /**
     * Ignored by Jackson, so it stays 0 after JSON mapping, yet the Parcel and Java serialization
     * both keep it.
     */
    @JsonIgnore
    public long createTime;
    /**
     * Jackson fills this boolean from the JSON property "code".
     */
    @JsonProperty("code")
    public boolean isNoFriend;
    public ArrayList<ScoreRank> scoreRank;
    public ArrayList<MileageRank> mileageRank;
    public ArrayList<TimeRank> timeRank;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.createTime);
        dest.writeByte(this.isNoFriend ? (byte) 1 : (byte) 0);
        // A null list is written as a length of -1 and read back as null.
        dest.writeTypedList(scoreRank);
        dest.writeTypedList(mileageRank);
        dest.writeTypedList(timeRank);
    }

    public AllTrackRank() {
    }

    protected AllTrackRank(Parcel in) {
        this.createTime = in.readLong();
        this.isNoFriend = in.readByte() != 0;
        this.scoreRank = in.createTypedArrayList(ScoreRank.CREATOR);
        this.mileageRank = in.createTypedArrayList(MileageRank.CREATOR);
        this.timeRank = in.createTypedArrayList(TimeRank.CREATOR);
    }

    @Override
    public Object clone(){
        try {
            // ArrayList.clone is shallow: the copy gets its own lists, but the rank elements
            // inside them are shared with this object.
            AllTrackRank allTrackRank = (AllTrackRank) super.clone();
            if (mileageRank!=null)
                allTrackRank.mileageRank = (ArrayList<MileageRank>) mileageRank.clone();
            if (timeRank!=null)
                allTrackRank.timeRank = (ArrayList<TimeRank>) timeRank.clone();
            if (scoreRank!=null)
                allTrackRank.scoreRank = (ArrayList<ScoreRank>) scoreRank.clone();
            return allTrackRank;
        }catch (CloneNotSupportedException e){
            throw new AssertionError();
        }
    }

    public static final Creator<AllTrackRank> CREATOR = new AllTrackRankCreator();
}
