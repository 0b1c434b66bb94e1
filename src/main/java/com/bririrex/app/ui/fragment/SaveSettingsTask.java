/*
 * Background task that passes the device captured at construction to settingsManager.saveDevice
 * and returns null. It has no step that runs after completion.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

class SaveSettingsTask extends AsyncTask<Object, Object, Object> {
    final OptionSelectedListener listener;
    final DeviceInfo device;

    SaveSettingsTask(OptionSelectedListener optionSelectedListener,
                     DeviceInfo devInfo) {
        listener = optionSelectedListener;
        device = devInfo;
    }

    @Override
    protected Object doInBackground(Object... params) {
        SdkManager.getInstance().settingsManager.saveDevice(device);
        return null;
    }
}
