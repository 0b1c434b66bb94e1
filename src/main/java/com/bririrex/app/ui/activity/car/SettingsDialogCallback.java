/*
 * Validator called with a reason code for one device, used to open that device's settings. Reason
 * 0 starts the settings activity that matches the device protocol. Any other reason shows a
 * connection-error toast, and 65794 also opens password entry first.
 */
package com.bririrex.app.ui.activity.car;

import android.content.Intent;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.DeviceSettingActivity;
import com.bririrex.app.ui.activity.PwdInputActivity;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.third.nvt.NvtDevSettingActivity;
import com.bririrex.app.ui.widget.dialog.ValueValidator;

class SettingsDialogCallback implements ValueValidator {
    final DeviceInfo device;
    final MainActivity4Car activity;

    SettingsDialogCallback(MainActivity4Car activity, DeviceInfo device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public boolean validate(Object arg, boolean isForce) {
        // ret is never changed, so callers always get true.
        boolean ret = true;
        // arg must be an Integer; anything else fails the cast.
        int reason = (Integer)arg;
        if (reason == 0) {
            // Protocol type 1 uses NvtDevSettingActivity; every other type uses
            // DeviceSettingActivity.
            Intent intent = new Intent(this.activity.getSafeContext(), DeviceSettingActivity.class);
            if (this.device.protocolType == 1) {
                intent = new Intent(this.activity.getSafeContext(), NvtDevSettingActivity.class);
            }

            // Both settings activities receive the device's uuid and bssid under the same extra
            // keys.
            intent.putExtra("extra_uuid", this.device.uuid);
            intent.putExtra("extra_bssid", this.device.bssid);
            Logger.debug("MainActivity", "intoSettingView ,device uuid : " + this.device.uuid + "  bssid:" + this.device.bssid);
            this.activity.startActivity(intent);
        } else {
            // 65794 opens password entry with FLAG_ACTIVITY_SINGLE_TOP, which reuses
            // an instance already on top.
            if (reason == 65794) {
                Intent intent = new Intent(this.activity.getSafeContext(), PwdInputActivity.class);
                intent.putExtra("extra_uuid", this.device.uuid);
                intent.putExtra("extra_bssid", this.device.bssid);
                intent.putExtra("key_into_view", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.activity.startActivity(intent);
            }
            // Shown for every non-zero reason, including 65794 after the password screen has been
            // started.
            ToastUtils.show(R.string.device_connect_error);
        }
        return ret;
    }
}
