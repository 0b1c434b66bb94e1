/*
 * Holds one shop goods item and carries it between Android components as a Parcelable. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR hands
 * that constructor to the framework.
 */
package com.bririrex.app.sdk.bz.goodsmgr.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 积分商城商品
 */
public class GoodsInfo implements Parcelable {
    /**
     * A goods won in a draw rather than bought.
     */
    public static final int TYPE_PRIZE = 1;

    public long id;
    public String name;
    public String coverPath;
    public String des;
    /**
     * Compared with TYPE_PRIZE by isPrize; any other value makes isPrize false.
     */
    public int type;
    /**
     * Prices of the goods; element 0 is its price in gold.
     */
    private int[] prize = new int[]{0};

    public GoodsInfo() {
    }

    protected GoodsInfo(Parcel in) {
        id = in.readLong();
        name = in.readString();
        coverPath = in.readString();
        des = in.readString();
        type = in.readInt();
        // Gives null when a null array was written, so getPrize can return null after a round trip
        // if the prize was set to null.
        prize = in.createIntArray();
    }

    public int[] getPrize() {
        return prize;
    }

    /**
     * The array is stored, not copied, so later changes by the caller show through getPrize.
     */
    public void setPrize(int[] prize) {
        this.prize = prize;
    }

    public boolean isPrize() {
        return type == TYPE_PRIZE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(coverPath);
        dest.writeString(des);
        dest.writeInt(type);
        dest.writeIntArray(prize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
        @Override
        public GoodsInfo createFromParcel(Parcel in) {
            return new GoodsInfo(in);
        }

        @Override
        public GoodsInfo[] newArray(int size) {
            return new GoodsInfo[size];
        }
    };
}
