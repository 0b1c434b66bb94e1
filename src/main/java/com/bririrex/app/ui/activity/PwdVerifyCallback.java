/*
 * Receives the device's answer to a password check and acts on it. A nonzero result rolls
 * device.password back to oldPassword and shows an error. Zero records the password as the
 * known-good one, saves the device, opens the next screen chosen by intoView and finishes the
 * activity. Both paths return true.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.third.nvt.NvtDevSettingActivity;
import com.bririrex.app.ui.widget.dialog.ValueValidator;

class PwdVerifyCallback implements ValueValidator {
    final  PwdInputActivity activity;
    PwdVerifyCallback(PwdInputActivity activity){
        this.activity = activity;
    }


    @Override
    public boolean validate(Object result, boolean showDialog) {
        // The result must be an Integer, because the cast unboxes it.
        int ret = (Integer) result;
        if (ret != 0) {
            activity.device.password = activity.oldPassword;
            activity.showError(activity.getString(R.string.wrong_password));
            return true;
        }

        // After this step, oldPassword holds the accepted password, so a later failed check rolls
        // back to it.
        activity.oldPassword = activity.device.password;
        activity.deviceManager.updateDevice(activity.device);
        // intoView 1 opens live playback and 3 opens settings. Any other value saves the device
        // and finishes without opening a screen.
        if (activity.intoView == 1) {
            Intent intent = new Intent(activity.context, LivePlayerActivity.class);
            Logger.debug("PwdInputActivity", "intoPlayView ,device uuid : " + activity.device.uuid);
            intent.putExtra("extra_uuid", activity.device.uuid);
            intent.putExtra("extra_bssid", activity.device.bssid);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            activity.startActivity(intent);
        } else if (activity.intoView == 3) {
            Intent intent = new Intent(activity.context, DeviceSettingActivity.class);
            // devices of this type use their own settings screen
            if (activity.device.protocolType == 1) {
                intent = new Intent(activity.context, NvtDevSettingActivity.class);
            }
            intent.putExtra("extra_uuid", activity.device.uuid);
            intent.putExtra("extra_bssid", activity.device.bssid);
            Logger.debug("PwdInputActivity", "intoSettingView ,device uuid : " + activity.device.uuid);
            activity.startActivity(intent);
        }
        activity.finish();
        return true;
    }
}
