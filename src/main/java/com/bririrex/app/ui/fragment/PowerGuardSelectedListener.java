/*
 * Sends the chosen power guard level as a string under power_guard_value with command number 15.
 * It maps spinner positions back to the names that LoadAdvancedSettingsTask decodes.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.bz.device.model.RequestParams;

class PowerGuardSelectedListener implements AdapterView.OnItemSelectedListener {
    final SettingDeviceAdvancedFragment fragment;

    PowerGuardSelectedListener(SettingDeviceAdvancedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int filterIndex, long index) {
        // Compared against the stored index, where -1 stands for na, so that value never equals a
        // spinner position.
        if (this.fragment.deviceStatus.powerGuardValue != filterIndex) {
            // Positions 0, 1 and 2 become high, mid and low. Any other position falls back to mid.
            String value = "mid";
            if (filterIndex == 0) {
                value = "high";
            } else if (filterIndex == 1) {
                value = "mid";
            } else if (filterIndex == 2) {
                value = "low";
            }
            RequestParams params = new RequestParams();
            params.intParams.put("power_guard_value", value);
            this.fragment.sendCommand(15, params);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
