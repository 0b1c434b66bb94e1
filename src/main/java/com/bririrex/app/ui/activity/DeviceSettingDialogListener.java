/*
 * Handles the value picked in a device option dialog for one device. Value 0 opens the device
 * setting screen, or the Nvt one when protocolType is 1. Value 65794 opens password entry. Any
 * other value shows a wrong-device-type toast. Every screen it opens gets the device uuid and
 * bssid as extras.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.third.nvt.NvtDevSettingActivity;
import com.bririrex.app.ui.widget.dialog.ValueValidator;

class DeviceSettingDialogListener implements ValueValidator {
    final MainActivity activity;
    final DeviceInfo device;


    DeviceSettingDialogListener(MainActivity act, DeviceInfo dev) {
        activity = act;
        device = dev;
    }

    @Override
    public boolean validate(Object item, boolean isTab) {
        // The item is cast to Integer, so a non-Integer item throws ClassCastException and a null
        // item throws NullPointerException on unboxing.
        switch ((Integer) item) {
            case 0:
                Intent settingIntent = new Intent(activity.getSafeContext(), DeviceSettingActivity.class);
                // Devices with protocolType 1 open the Nvt setting screen instead. Both screens
                // get the same uuid and bssid extras.
                if (device.protocolType == 1) {
                    settingIntent = new Intent(activity.getSafeContext(), NvtDevSettingActivity.class);
                }
                settingIntent.putExtra("extra_uuid", device.uuid);
                settingIntent.putExtra("extra_bssid", device.bssid);
                Logger.debug("MainActivity", "intoSettingView ,device uuid : " + device.uuid + "  bssid:" + device.bssid);
                activity.startActivity(settingIntent);
                break;
            case 65794:
                // The password screen also gets key_into_view 3. FLAG_ACTIVITY_SINGLE_TOP reuses
                // an instance already on top of the stack instead of stacking a new one.
                Intent pwdIntent = new Intent(activity.getSafeContext(), PwdInputActivity.class);
                pwdIntent.putExtra("extra_uuid", device.uuid);
                pwdIntent.putExtra("extra_bssid", device.bssid);
                pwdIntent.putExtra("key_into_view", 3);
                pwdIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(pwdIntent);
                break;
            // every other non-zero value shows the toast
            default:
                ToastUtils.show(R.string.wrong_dev_type);
        }
        // Always returns true, whichever branch ran, including the toast branch.
        return true;
    }
}
