/*
 * Fetches the next page of coupons on a worker thread, merges it with the coupons already held and
 * sorts the result. On the UI thread it then ends the pull-to-refresh and swaps the merged list
 * into the activity. The activity's list is only read in the background; it is replaced in
 * onPostExecute.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.usermgr.model.account.Coupon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 后台加载任务 */
class CouponLoadTask extends AsyncTask<Object, Object, List<Coupon>> {
	final CouponListActivity activity;
	CouponLoadTask(CouponListActivity activity) {
		this.activity = activity;
	}
	@Override
	protected List<Coupon> doInBackground(Object... params) {
		return loadCoupons(params);
	}
	
	@Override
	protected void onPostExecute(List<Coupon> result) {
		applyCoupons(result);
	}
	
	/**
	 * 应用优惠券
	 */
	protected void applyCoupons(List<Coupon> coupons){
		activity.couponList.onRefreshComplete();
		// The adapter reads activity.coupons live, so the new list shows only after the final
		// notify.
		activity.couponAdapter.notifyDataSetInvalidated();
		activity.coupons = coupons;
		activity.couponAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 加载优惠券
	 */
	protected List<Coupon> loadCoupons(Object... params){
		// Pages hold 10 coupons and are numbered from 1, so the page comes from the count already
		// held: 0 gives page 1, 10 gives page 2, and 15 gives page 2 again. The merge drops the
		// repeats. coupons must be non-null here.
		int page = (activity.coupons.size() / 10) + 1;
        List<Coupon> newCoupons = activity.userManager.getCoupons(page, 10, 0);
        List<Coupon> coupons = mergeCoupons(newCoupons);
        // Uses Coupon's natural ordering.
        Collections.sort(coupons);
        return coupons;
	}
	
	/**
     * 根据重复判断合并
     */
	private List<Coupon> mergeCoupons(List<Coupon> newCoupons) {
        List<Coupon> coupons = new ArrayList<Coupon>();
        coupons.addAll(activity.coupons);
        if (newCoupons != null) {
            for (Coupon coupon : newCoupons) {
                // Duplicates are judged by Coupon.equals, and each check scans the whole merged
                // list.
                if (!coupons.contains(coupon)) {
                	coupons.add(coupon);
                }
            }
        }
        return coupons;
    }
}
