/*
 * Sends the selected parking power setting as parking_power_mgr with command number 14. The
 * spinner index is passed unchanged as the value.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.bz.device.model.RequestParams;

class ParkingPowerSelectedListener implements AdapterView.OnItemSelectedListener {
    final SettingDeviceAdvancedFragment fragment;

    ParkingPowerSelectedListener(SettingDeviceAdvancedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int filterIndex, long index) {
        // Equality with the loaded parkingPowerMode means nothing is sent. While deviceStatus
        // still holds -1 from a missing key, every position differs and is sent.
        if (this.fragment.deviceStatus.parkingPowerMode != filterIndex) {
            RequestParams params = new RequestParams();
            params.intParams.put("parking_power_mgr", filterIndex);
            this.fragment.sendCommand(14, params);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
