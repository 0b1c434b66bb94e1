/*
 * Sends the chosen gsensor mode to the device with command number 2. The spinner index itself is
 * used as the gsensor_mode value.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.bz.device.model.RequestParams;

class GsensorModeSelectedListener implements AdapterView.OnItemSelectedListener {
    final SettingDeviceAdvancedFragment fragment;

    GsensorModeSelectedListener(SettingDeviceAdvancedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int filterIndex, long index) {
        // A selection equal to the stored deviceStatus.gsensorMode sends nothing. A selection that
        // matches the loaded status therefore causes no request.
        if (this.fragment.deviceStatus.gsensorMode != filterIndex) {
            RequestParams params = new RequestParams();
            params.intParams.put("gsensor_mode", filterIndex);
            this.fragment.sendCommand(2, params);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
