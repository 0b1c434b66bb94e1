/*
 * Holds one delivery address and carries it across Android components as a Parcelable.
 * writeToParcel and the parcel constructor must keep the same field order (a long, three strings,
 * then an int), or every later field is read from the wrong bytes. CREATOR gives the framework
 * that constructor.
 */
package com.bririrex.app.sdk.bz.goodsmgr.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址
 */
public class ReceiverAddr implements Parcelable {
    /**
     * 0 until the cloud has stored the address.
     */
    public long id;
    public String recipient;
    public String phoneNo;
    /**
     * "prefix-detail": the located province, city and district, a dash, then the street detail.
     */
    public String location;
    /**
     * 1 for the default address, 0 otherwise.
     */
    public int isDefaultLoc;

    public ReceiverAddr() {
    }

    protected ReceiverAddr(Parcel in) {
        id = in.readLong();
        recipient = in.readString();
        phoneNo = in.readString();
        location = in.readString();
        isDefaultLoc = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(recipient);
        dest.writeString(phoneNo);
        dest.writeString(location);
        // The default flag travels as a plain int, so values other than 0 and 1 pass through
        // unchanged.
        dest.writeInt(isDefaultLoc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReceiverAddr> CREATOR = new Creator<ReceiverAddr>() {
        @Override
        public ReceiverAddr createFromParcel(Parcel in) {
            return new ReceiverAddr(in);
        }

        @Override
        public ReceiverAddr[] newArray(int size) {
            return new ReceiverAddr[size];
        }
    };

    @Override
    public String toString() {
        // Includes all five fields, so the text holds the recipient's name and phone number.
        return "ReceiverAddr{" +
                "id=" + id +
                ", recipient='" + recipient + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", location='" + location + '\'' +
                ", isDefaultLoc=" + isDefaultLoc +
                '}';
    }
}
