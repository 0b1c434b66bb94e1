/*
 * Queries an order by id and type in the background, then passes the result, which may be null, to
 * the activity's generateWebOrder.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.goodsmgr.model.OrderInfo;

class OrderLoadTask extends AsyncTask<Object, Integer, OrderInfo> {
	final long orderId;
	final GoldWebActivity activity;
	final int type;

	OrderLoadTask(GoldWebActivity goldwebactivity, long l, int i) {
		activity = goldwebactivity;
		orderId = l;
		type = i;
	}

	@Override
	protected OrderInfo doInBackground(Object... params) {
		return loadOrder(params);
	}

	@Override
	protected void onPostExecute(OrderInfo result) {
		onOrderLoaded(result);
	}

	protected OrderInfo loadOrder(Object... params) {
		OrderInfo result = SdkManager.getInstance().goodsManager.queryOrder(orderId, type);
		return result;
	}

	protected void onOrderLoaded(OrderInfo info) {
		activity.generateWebOrder(info);
		// Type 1 also opens the order view after the web order is generated; other types stop
		// there.
		if (type == 1) {
			activity.openOrder();
		}
	}
}
