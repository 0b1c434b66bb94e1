/*
 * A validator passed to DeviceConnector.connectDevice by the router settings item. Status 0 opens
 * RouterCfgActivity with the device's uuid and bssid extras; any other status shows a
 * device_connect_failed toast.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ValueValidator;

class RouterCfgCallback implements ValueValidator {
    final SettingItemClickListener listener;

    RouterCfgCallback(SettingItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean validate(Object value, boolean force) {
        // value must be a non-null Integer; null or another type throws during the cast or the
        // unboxing.
        int status = (Integer) value;
        if (status == 0) {
            Intent intent = new Intent(listener.activity, RouterCfgActivity.class);
            intent.putExtra("extra_uuid", listener.activity.device.uuid);
            intent.putExtra("extra_bssid", listener.activity.device.bssid);
            listener.activity.startActivity(intent);
        } else {
            ToastUtils.show(R.string.device_connect_failed);
        }
        return true;
    }
}
