/*
 * Acts on the choice returned by a device dialog. Result 0 opens the device settings screen, and
 * 65794 opens the password input screen. Any value other than 0, 65794 included, shows a
 * connection-error toast.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.third.nvt.NvtDevSettingActivity;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ValueValidator;

class DeviceEntryDialogListener implements ValueValidator {

    final SlideSettingActivity  activity;
    final DeviceInfo device;

    DeviceEntryDialogListener(SlideSettingActivity activity,DeviceInfo device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public boolean validate(Object result, boolean byCancel) {
        // Unboxing throws for a null result, and the cast throws for anything that is not an
        // Integer.
        int type = (Integer) result;
        if (type == 0) {
            Intent intent = new Intent(activity.getSafeContext(), DeviceSettingActivity.class);
            // deviceType 1 swaps in NvtDevSettingActivity, and both screens get the same uuid and
            // bssid extras.
            if (device.deviceType == 1) {
                intent = new Intent(activity.getSafeContext(), NvtDevSettingActivity.class);
            }
            intent.putExtra("extra_uuid", device.uuid);
            intent.putExtra("extra_bssid", device.bssid);
            Logger.debug("SlideSettingActivity", "intoDevSettingView ,device uuid : " + device.uuid+"  bssid:"+device.bssid);
            activity.startActivity(intent);
        } else {
            if (type == 65794) {
                Intent intent = new Intent(activity.getSafeContext(),
                        PwdInputActivity.class);
                intent.putExtra("extra_uuid", device.uuid);
                intent.putExtra("extra_bssid", device.bssid);
                intent.putExtra("key_into_view", 3);
                // SINGLE_TOP reuses an instance already at the top of the stack instead of
                // stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
            // This toast also follows the password screen's start, so 65794 gives both.
            ToastUtils.showLong(R.string.device_connect_error);
        }
        // Returns true for every choice, whether or not byCancel is set.
        return true;
    }
}
