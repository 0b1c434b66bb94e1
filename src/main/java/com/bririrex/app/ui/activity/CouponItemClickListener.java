/*
 * Forwards clicks on a coupon row's click layer, along with the tapped view, to
 * activity.useCoupon. Clicks on any other view id are ignored.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;

/**
 * 优惠券点击事件监听类
 */
class CouponItemClickListener implements View.OnClickListener {
	final CouponListActivity activity;
	CouponItemClickListener(CouponListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.clickLayer:
				activity.useCoupon(v);
				break;
			default:
				//空实现
				break;
		}
	}
	
}
