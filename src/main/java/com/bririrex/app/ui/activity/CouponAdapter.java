/*
 * Binds activity.coupons to coupon rows. Each row shows the worth, code, start and end dates, and
 * the whole days left when there is at least one. Each row is then styled by the coupon's
 * usedStatus. Views are looked up once per inflated row and kept in a CouponViewHolder that is the
 * tag of both the row and its click layer. That holder also carries the coupon last bound, so a
 * tapped click layer leads back to its coupon.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.account.Coupon;
import com.bririrex.app.sdk.utils.TimeUtils;

/**
 * 优惠券列表适配器
 */
class CouponAdapter extends BaseAdapter {
	final CouponListActivity activity;
	private Context		context;

	public CouponAdapter(CouponListActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Reports zero while coupons is null, so the list can be shown before the first load.
		return activity.coupons == null ? 0 : activity.coupons.size();
	}

	@Override
	public Object getItem(int index) {
		return activity.coupons.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponViewHolder holder;
		if (convertView == null) {
			holder = new CouponViewHolder();
			convertView = View.inflate(context, R.layout.coupon_item, null);
			holder.codeView = (TextView) convertView.findViewById(R.id.codeView);
			holder.daysLeftView = (TextView) convertView.findViewById(R.id.daysLeftView);
			holder.startTimeView = (TextView) convertView.findViewById(R.id.startTimeView);
			holder.endTimeView = (TextView) convertView.findViewById(R.id.endTimeView);
			holder.worthView = (TextView) convertView.findViewById(R.id.worthView);
			holder.clickLayer = (LinearLayout) convertView.findViewById(R.id.clickLayer);
			// One listener is created per inflated row and stays with the row as it is recycled.
			holder.clickLayer.setOnClickListener(new CouponItemClickListener(activity));
			// The click layer's tag is the holder, whose coupon field is rewritten on every bind,
			// so a recycled row points at its current coupon.
			holder.clickLayer.setTag(holder);
			holder.unusedLayer = (LinearLayout) convertView.findViewById(R.id.unusedLayer);
			holder.usedLayer = (LinearLayout) convertView.findViewById(R.id.usedLayer);
			holder.backgroundLayer = (RelativeLayout) convertView.findViewById(R.id.backgroundLayer);
			holder.stampView = (ImageView) convertView.findViewById(R.id.stampView);
			convertView.setTag(holder);
		} else {
			holder = (CouponViewHolder) convertView.getTag();
		}
		Coupon coupon = activity.coupons.get(position);
		// Rebinding here keeps the click layer's tag in step with the row's current position.
		holder.coupon = coupon;
		//填充优惠券
		fillCouponViews(holder, coupon);
		//根据优惠券状态，填充样式
		applyCouponStyle(holder, coupon);
		return convertView;
	}

	/**
	 * 填充优惠券视图
	 */
	private void fillCouponViews(CouponViewHolder holder, Coupon coupon){
		//优惠券信息
		holder.worthView.setText(coupon.worth+"");
		holder.startTimeView.setText(TimeUtils.formatDate(coupon.startTime, true));
		holder.endTimeView.setText(TimeUtils.formatDate(coupon.endTime, true));
		holder.codeView.setText(coupon.code);
		//算出剩余的时间
		int daysLeft = (int)((coupon.endTime - System.currentTimeMillis()) / (1000 * 3600 * 24));
		// The countdown shows only with at least one whole day left. Otherwise the view is hidden
		// with INVISIBLE, which keeps its space, so the row layout does not shift.
		if (daysLeft > 0) {
			holder.daysLeftView.setVisibility(View.VISIBLE);
			// The string resource is a format pattern that takes the day count.
			holder.daysLeftView.setText(String.format(activity.getString(R.string.usr_coupon_buy_days_left),daysLeft));
		} else{ 
			holder.daysLeftView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 应用优惠券样式
	 */
	private void applyCouponStyle(CouponViewHolder holder, Coupon coupon){
		// Every branch sets both layers' visibility, the stamp, the background and all four text
		// colours, because recycled rows would otherwise keep the previous coupon's look. Statuses
		// 0 and 3, and any unknown value, get the unused look. Status 1 shows the used layer on
		// the cell colour. Status 2 shows the stamp on the out background with white text.
		switch (coupon.usedStatus) {
			case 0:
				holder.unusedLayer.setVisibility(View.VISIBLE);
				holder.usedLayer.setVisibility(View.GONE);
				holder.stampView.setVisibility(View.INVISIBLE);
				holder.codeView.setTextColor(activity.getResources().getColor(R.color.coupon_code_color));
				holder.backgroundLayer.setBackgroundResource(R.drawable.coupon_h_bg);
				holder.startTimeView.setTextColor(activity.getResources().getColor(R.color.black_87));
				holder.endTimeView.setTextColor(activity.getResources().getColor(R.color.black_87));
				holder.daysLeftView.setTextColor(activity.getResources().getColor(R.color.black_87));
				break;
			case 1:
				holder.unusedLayer.setVisibility(View.GONE);
				holder.usedLayer.setVisibility(View.VISIBLE);
				// The used layer's colour is set in every branch that shows the layer, since a
				// recycled row may still carry the other colour.
				holder.usedLayer.setBackgroundColor(activity.getResources().getColor(R.color.coupon_item_cell_color));
				holder.codeView.setTextColor(activity.getResources().getColor(R.color.coupon_code_color));
				holder.stampView.setVisibility(View.INVISIBLE);
				holder.backgroundLayer.setBackgroundResource(R.drawable.coupon_h_bg);
				holder.startTimeView.setTextColor(activity.getResources().getColor(R.color.black_87));
				holder.endTimeView.setTextColor(activity.getResources().getColor(R.color.black_87));
				holder.daysLeftView.setTextColor(activity.getResources().getColor(R.color.black_87));
				break;
			case 2:
				holder.unusedLayer.setVisibility(View.GONE);
				holder.usedLayer.setVisibility(View.VISIBLE);
				// Transparent here so the out background shows through the used layer.
				holder.usedLayer.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
				// Status 2 is the only one that shows the stamp.
				holder.stampView.setVisibility(View.VISIBLE);
				holder.backgroundLayer.setBackgroundResource(R.drawable.coupon_h_out_bg);
				holder.codeView.setTextColor(activity.getResources().getColor(R.color.white));
				holder.startTimeView.setTextColor(activity.getResources().getColor(R.color.white));
				holder.endTimeView.setTextColor(activity.getResources().getColor(R.color.white));
				holder.daysLeftView.setTextColor(activity.getResources().getColor(R.color.white));
				break;
			case 3:
				holder.unusedLayer.setVisibility(View.VISIBLE);
				holder.usedLayer.setVisibility(View.GONE);
				holder.stampView.setVisibility(View.INVISIBLE);
				holder.backgroundLayer.setBackgroundResource(R.drawable.coupon_h_bg);
				holder.codeView.setTextColor(activity.getResources().getColor(R.color.coupon_code_color));
				holder.startTimeView.setTextColor(activity.getResources().getColor(R.color.black_87));
				holder.endTimeView.setTextColor(activity.getResources().getColor(R.color.black_87));
				holder.daysLeftView.setTextColor(activity.getResources().getColor(R.color.black_87));
				break;
			// Unknown statuses fall back to the same look as 0 and 3.
			default:
				holder.unusedLayer.setVisibility(View.VISIBLE);
				holder.usedLayer.setVisibility(View.GONE);
				holder.stampView.setVisibility(View.INVISIBLE);
				holder.backgroundLayer.setBackgroundResource(R.drawable.coupon_h_bg);
				holder.codeView.setTextColor(activity.getResources().getColor(R.color.coupon_code_color));
				holder.startTimeView.setTextColor(activity.getResources().getColor(R.color.black_87));
				holder.endTimeView.setTextColor(activity.getResources().getColor(R.color.black_87));
				holder.daysLeftView.setTextColor(activity.getResources().getColor(R.color.black_87));
				break;
		}
	}
	
}
