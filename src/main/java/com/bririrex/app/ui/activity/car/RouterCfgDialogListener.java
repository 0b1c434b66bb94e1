/*
 * Receives the result of connecting to the current device. When it is 0, it opens the router
 * configuration screen with the device's uuid and bssid; any other value shows a connection error
 * toast. The field named activity holds the BaseSettingClickListener, so the screen is reached
 * through activity.activity. validate returns true in both cases.
 */
package com.bririrex.app.ui.activity.car;

import android.content.Intent;

import com.bririrex.app.R;
import com.bririrex.app.ui.activity.RouterCfgActivity;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ValueValidator;

/**
 * Dialog listener that forwards router configuration requests.
 */
class RouterCfgDialogListener implements ValueValidator {

    final BaseSettingClickListener activity;

    RouterCfgDialogListener(BaseSettingClickListener activity) {
        this.activity = activity;
	}

	@Override
    public boolean validate(Object value, boolean isDefaultSet) {
		Integer result = (Integer) value;
		if (result == 0) {
			Intent wifiCfg_intent = new Intent(activity.activity, RouterCfgActivity.class);
			wifiCfg_intent.putExtra("extra_uuid", activity.activity.currentDevice.uuid);
			wifiCfg_intent.putExtra("extra_bssid", activity.activity.currentDevice.bssid);
			activity.activity.startActivity(wifiCfg_intent);
		} else {
			ToastUtils.show(R.string.device_wifi_connect_error);
		}
		return true;
	}
}
