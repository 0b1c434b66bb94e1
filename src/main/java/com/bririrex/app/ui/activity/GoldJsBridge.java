/*
 * Exposes methods that the gold web page calls from JavaScript and routes them to GoldWebActivity.
 * They open the coupon, task and order screens, supply user and order data, update the title,
 * spend or refresh gold, and report connectivity. WebView calls these methods off the UI thread,
 * so view changes are posted back with runOnUiThread.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.DeviceConnector;

class GoldJsBridge {
	final GoldWebActivity activity;

	GoldJsBridge(GoldWebActivity goldwebactivity) {
		activity = goldwebactivity;
	}

	/**
	 * 查看所有代金券详情
	 */
	@JavascriptInterface
	public void enterCouponView() {
		Intent intent = new Intent(activity, CouponListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Logger.error("GoldWebActivity", "enterCouponView");
		// Request code 47 marks the coupon screen's result for the activity.
		activity.startActivityForResult(intent, 47);
	}

	/**
	 * 查看金币任务详情
	 */
	@JavascriptInterface
	public void enterDBeanTaskView() {
		Intent intent = new Intent(activity, UserTaskActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	/**
	 * h5调用，从app获取User_info信息
	 */
	@JavascriptInterface
	public String getUserInfoFromApp() {
		String userInfo = activity.buildUserInfoJson();
		return userInfo;
	}

	/**
	 * h5调用，查询中奖纪录
	 */
	@JavascriptInterface
	public String queryPrizeList() {
		String result = activity.getOrderId();
		// The page always receives a string: a missing order id reaches it as empty text.
		if (StringUtils.isEmpty(result)) {
			return "";
		}
		return result;
	}

	/**
	 * 更新webview标题
	 */
	@JavascriptInterface
	public void updateTitle(final String title) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.setTitleText(title);
			}
		});
	}

	/**
	 * 扣除用户的金币(obtained from js)
	 *
	 * @param goodsId
	 */
	@JavascriptInterface
	public void expenseGold(final int expenseGold, final String goodsId) {
		// The gold work runs on TaskExecutor, so the JavaScript call returns at once.
		TaskExecutor.execute(new GoldExpenseTask(GoldJsBridge.this, expenseGold, goodsId));
	}

	/**
	 * h5调用，obtained from js
	 *
	 * @param id   商品id
	 * @param type 为0时打开订单页，为1时购买id对应的商品
	 */
	@JavascriptInterface
	public void enterOrderView(long id, int type) {
		// Any type other than 0 or 1 is ignored.
		if (type == 0) {
			activity.openOrder();
		} else if (type == 1) {
			activity.requestGold(id);
		}
	}

	/**
	 * 网络是否可用
	 */
	@JavascriptInterface
	public boolean isNetAvailable() {
		return DeviceConnector.isDeviceConnected();
	}
}
