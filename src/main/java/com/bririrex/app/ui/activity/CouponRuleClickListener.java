/*
 * When tapped, opens WebActivity on the activity's integrationUrl, titled with the coupon rule
 * string. FLAG_ACTIVITY_CLEAR_TOP brings an existing WebActivity in the task back to the top,
 * closing the activities above it, instead of stacking another.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.R;

/**
 * 点击使用规则监听
 */
class CouponRuleClickListener implements View.OnClickListener {
	final CouponListActivity activity;
	CouponRuleClickListener(CouponListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("web_url", activity.integrationUrl);
		intent.putExtra("title", activity.getString(R.string.usr_coupon_use_rule));
		activity.startActivity(intent);
	}

}
