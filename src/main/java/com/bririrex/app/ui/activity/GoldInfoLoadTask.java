/*
 * Fetches the gold and coupon counts in the background, keeps them on the activity, then hands the
 * gold figure to the page's getNewGold script function.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;

class GoldInfoLoadTask extends AsyncTask<Object, Void, int[]> {

	final GoldWebActivity activity;

	GoldInfoLoadTask(GoldWebActivity goldwebactivity) {
		activity = goldwebactivity;
	}

	@Override
	protected int[] doInBackground(Object... params) {
		return loadGold(params);
	}

	@Override
	protected void onPostExecute(int[] result) {
		notifyNewGold(result);
	}

	protected void notifyNewGold(int result[]) {
		if (result != null) {
			// Example: a gold count of 120 runs javascript: getNewGold(120) in the web view.
			activity.webView.loadUrl(String.format("javascript: getNewGold(%d)",
					Integer.valueOf(result[0])));
		}
	}

	protected int[] loadGold(Object... params) {
		int result[] = SdkManager.getInstance().userManager.fetchGoldAndCoupon();
		if (result != null) {
			activity.gold = result[0];
			activity.coupon = result[1];
		}

		return result;
	}
}
