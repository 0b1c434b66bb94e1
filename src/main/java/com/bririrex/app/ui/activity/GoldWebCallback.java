/*
 * Reacts to a state update for the gold web screen: a false state closes the screen with an error
 * toast, and a true one reloads the current URL. Its other LevelHolder hooks do nothing or report
 * false.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.ui.helper.ToastUtils;

class GoldWebCallback extends LevelHolder {
	final GoldWebActivity activity;

	GoldWebCallback(GoldWebActivity goldwebactivity) {
		activity = goldwebactivity;
	}

	@Override
	public void updateState(boolean state, boolean flag) {
		if(!state){
			activity.finish();
			ToastUtils.show(R.string.connector_err_400);
		}else{
			if(activity.webView != null){
				activity.webView.loadUrl(activity.curUrl);
			}
		}
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public void onLevelChanged(int level) {

	}

	@Override
	public boolean checkState(boolean checkAlarm, boolean checkEvent) {
		return false;
	}
}
