/*
 * On a worker thread, asks the user manager's checkUserStatus for the status tied to the coupon's
 * id and returns it as the task result.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.Coupon;

/** 后台加载任务 */
class CouponStatusTask extends AsyncTask<Object, Object, Integer> {
    final CouponListActivity activity;
    final Coupon coupon;
    CouponStatusTask(CouponListActivity activity, Coupon coupon) {
        this.activity = activity;
        this.coupon = coupon;
    }
    @Override
    protected Integer doInBackground(Object... params) {
        return fetchStatus(params);
    }

    protected Integer fetchStatus(Object... params){
        // coupon must be non-null; its id is the only input.
        return SdkManager.getInstance().userManager.checkUserStatus(coupon.id);
    }
}
