/*
 * Sends the delay power-off time when the spinner selection differs from the stored status. It
 * translates the spinner index into seconds and sends them with command number 6.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.bz.device.model.RequestParams;

class DelayPoweroffSelectedListener implements AdapterView.OnItemSelectedListener {
    final SettingDeviceAdvancedFragment fragment;

    DelayPoweroffSelectedListener(SettingDeviceAdvancedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int filterIndex, long index) {
        // deviceStatus.delayPoweroff holds a spinner index, not seconds. A selection equal to the
        // index decoded from the device therefore sends nothing.
        if (this.fragment.deviceStatus.delayPoweroff != filterIndex) {
            // Map the spinner index to the delay in seconds
            int value = 0;
            // For example, index 3 sends 180. An index above 4 matches no branch, and value stays
            // 0.
            if (filterIndex == 0) {
                value = 10;
            } else if (filterIndex == 1) {
                value = 30;
            } else if (filterIndex == 2) {
                value = 60;
            } else if (filterIndex == 3) {
                value = 180;
            } else if (filterIndex == 4) {
                value = 300;
            }
            RequestParams params = new RequestParams();
            params.intParams.put("delay_poweroff_time", Integer.valueOf(value));
            this.fragment.sendCommand(6, params);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
