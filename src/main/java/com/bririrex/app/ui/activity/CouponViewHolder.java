/*
 * Caches one coupon row's views together with the Coupon last bound to it. The adapter refreshes
 * that coupon on every bind, so a click on the row traces back to its coupon.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.usermgr.model.account.Coupon;

public class CouponViewHolder {
    TextView        startTimeView;
    TextView        endTimeView;
    TextView        daysLeftView;
    TextView        worthView;
    TextView        codeView;
    ImageView       stampView;
    LinearLayout    unusedLayer;
    LinearLayout    usedLayer;
    LinearLayout    clickLayer;
    RelativeLayout  backgroundLayer;
    Coupon          coupon;
}
