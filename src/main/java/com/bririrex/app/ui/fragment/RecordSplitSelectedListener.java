/*
 * Sends the selected record split time as record_split_time with command number 3. The spinner
 * index serves directly as the value.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.bz.device.model.RequestParams;

class RecordSplitSelectedListener implements AdapterView.OnItemSelectedListener {
    final SettingDeviceAdvancedFragment fragment;

    RecordSplitSelectedListener(SettingDeviceAdvancedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int filterIndex, long index) {
        // A selection equal to the stored recordSplitTime sends nothing, so a selection that
        // matches the loaded value causes no request.
        if (this.fragment.deviceStatus.recordSplitTime != filterIndex) {
            RequestParams params = new RequestParams();
            params.intParams.put("record_split_time", filterIndex);
            this.fragment.sendCommand(3, params);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
