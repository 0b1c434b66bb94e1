package com.bririrex.app.sdk.bz.goodsmgr.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城订单
 */
public class OrderInfo implements Parcelable {
    /**
     * The gold is spent and the order waits for the receiver address.
     */
    public static final int STATUS_PAID = 1;
    /**
     * The user has confirmed the order with an address.
     */
    public static final int STATUS_SUBMITTED = 3;
    /**
     * The goods are on their way; ems holds the tracking number.
     */
    public static final int STATUS_SHIPPED = 4;

    public long id;
    /**
     * Order number shown to the user.
     */
    public String code;
    /**
     * 0 for an order made in the shop page, 1 for one made in the app.
     */
    public int type;
    public int status;
    public List<GoodsInfo> goldItem = new ArrayList<GoodsInfo>();
    public ReceiverAddr receiverAddr;
    public String remark;
    public String ems;
    public long createTime;
    public long startTime;
    public long endTime;

    public OrderInfo() {
    }

    protected OrderInfo(Parcel in) {
        id = in.readLong();
        code = in.readString();
        type = in.readInt();
        status = in.readInt();
        goldItem = in.createTypedArrayList(GoodsInfo.CREATOR);
        receiverAddr = in.readParcelable(ReceiverAddr.class.getClassLoader());
        remark = in.readString();
        ems = in.readString();
        createTime = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    public boolean isOrderComplete() {
        return status >= STATUS_SUBMITTED;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(code);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeTypedList(goldItem);
        dest.writeParcelable(receiverAddr, flags);
        dest.writeString(remark);
        dest.writeString(ems);
        dest.writeLong(createTime);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    /**
     * One order is one cloud id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id == ((OrderInfo) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
