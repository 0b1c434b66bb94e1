/*
 * Holds a coupon parsed from JSON with unknown properties ignored; equality and hashing use the id
 * alone.
 */
package com.bririrex.app.sdk.bz.usermgr.model.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 赠券；未使用的排在前面，其次先到期的在前
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Coupon implements Comparable<Coupon> {
    public long id;
    public String code;
    public long startTime;
    public long endTime;
    public int worth;
    /** 0 未使用 */
    public int usedStatus;

    @Override
    public int compareTo(Coupon o) {
        // Boolean.compare puts false first, so any status other than 0 sorts after the unused
        // coupons. An unused coupon ending at 100 comes before a used one ending at 50, and two
        // unused coupons ending at 100 and 200 keep that order.
        int used = Boolean.compare(usedStatus != 0, o.usedStatus != 0);
        return used != 0 ? used : Long.compare(endTime, o.endTime);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Coupon)) {
            return false;
        }
        return id == ((Coupon) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
