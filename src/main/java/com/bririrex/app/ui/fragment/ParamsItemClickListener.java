package com.bririrex.app.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.utils.TaskExecutor;

class ParamsItemClickListener implements AdapterView.OnItemClickListener {
    final SettingDeviceParamsFragment fragment;

    ParamsItemClickListener(SettingDeviceParamsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Tapping the entry that is already selected sends nothing. Mode 4 is checked against
     * imageQualityIndex and mode 3 against displayMode. Mode 1 always sends the loop time.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.fragment.mode == 4) {
            if (position == this.fragment.deviceInfo.params.imageQuality) {
                return;
            }
        } else if (this.fragment.mode == 3 && position == this.fragment.deviceInfo.params.displayMode) {
            return;
        }
        TaskExecutor.execute(new SetParamTask(this, position));
    }
}
