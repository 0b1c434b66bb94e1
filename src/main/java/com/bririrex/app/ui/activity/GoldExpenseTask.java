/*
 * Reads the user's current gold balance off the UI thread, then stores it on both the gold web
 * screen and the cached current user before the purchase flow goes on. With a goods id it sends a
 * gold update for that item; without one it rebuilds the web order with no order info.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

class GoldExpenseTask extends AsyncTask<Object, Integer, Integer> {
	final int gold;
	final String goodsId;
	final GoldJsBridge bridge;

	GoldExpenseTask(GoldJsBridge goldJsBridge, int i, String s) {
		bridge = goldJsBridge;
		gold = i;
		goodsId = s;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return expense(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onExpensed(result);
	}

	protected void onExpensed(Integer result) {
		User user = SdkManager.getInstance().userManager.getCurrentUser();
		bridge.activity.gold = result;
		user.grade.gold = result;
		Logger.debug("GoldWebActivity", "expenseGoldInfo: expenseGold " + gold + "\ngoodsId" + goodsId + "\ninteger" + result);
		// A non-empty goodsId must parse as a decimal long, or Long.parseLong throws.
		if (!StringUtils.isEmpty(goodsId)) {
			bridge.activity.sendGoldUpdate(Long.parseLong(goodsId), 0);
		} else {
			bridge.activity.generateWebOrder(null);
		}
	}

	protected Integer expense(Object... params) {
		return SdkManager.getInstance().userManager.getGold();
	}
}
