/*
 * Connects the coupon list's pull-to-refresh so that pulling up asks the activity to refresh its
 * coupons.
 */
package com.bririrex.app.ui.activity;

import android.widget.ListView;

import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * 上拉加载更多监听
 */
class CouponRefreshListener implements OnRefreshListener<ListView> {
	final CouponListActivity activity;
	CouponRefreshListener(CouponListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { }
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.refreshCoupons();
	}
}
