/*
 * Routes a dialog's int result code for a device: zero opens the basic-settings screen with the
 * device's uuid and bssid, 0x10102 opens the password-input screen with the same extras and also
 * shows a connection-error toast, and every other code shows just the toast.
 */
package com.bririrex.app.ui.fragment.car;

import android.content.Intent;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.PwdInputActivity;
import com.bririrex.app.ui.activity.car.DeviceBaseSettingActivity;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ValueValidator;

class BaseSettingDialogListener implements ValueValidator {
    final MineFragment4Car owner;
    final DeviceInfo device;
    BaseSettingDialogListener(final MineFragment4Car owner, final DeviceInfo device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public boolean validate(Object object, boolean str) {
        // Unboxing assumes an Integer; another type throws ClassCastException, and null throws
        // NullPointerException.
        final int diRes = (int) object;
        if (diRes == 0) {
            final Intent intent = new Intent(owner.getContext(), DeviceBaseSettingActivity.class);
            intent.putExtra("extra_uuid", device.uuid);
            intent.putExtra("extra_bssid", device.bssid);
            // Logs under the MineFragment tag, the same tag the advanced-settings listener uses.
            Logger.debug("MineFragment", "intoDevSettingView ,device uuid : " + device.uuid + "  bssid:" + device.bssid);
            owner.getActivity().startActivity(intent);
        } else if (diRes == 0x10102) {
            final Intent intent = new Intent(owner.getContext(), PwdInputActivity.class);
            intent.putExtra("extra_uuid", device.uuid);
            intent.putExtra("extra_bssid", device.bssid);
            intent.putExtra("key_into_view", 0x3);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            owner.getActivity().startActivity(intent);
            ToastUtils.showLong(R.string.device_connect_error);
        } else {
            ToastUtils.showLong(R.string.device_connect_error);
        }
        // Returns true for every code, the error paths included.
        return true;
    }
}
