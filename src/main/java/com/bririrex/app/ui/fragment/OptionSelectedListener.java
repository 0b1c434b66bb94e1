/*
 * Spinner listener for the length unit. When a new position is chosen, it stores the index in
 * Prefs and in SdkConfig. If a device is connected, its model is supported and setting sync is
 * enabled, it also saves that device in the background with SaveSettingsTask.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.TaskExecutor;

class OptionSelectedListener implements AdapterView.OnItemSelectedListener {
    final SettingAppAdvancedFragment fragment;
    final int initialIndex;
    int currentIndex;

    OptionSelectedListener(SettingAppAdvancedFragment settingAppAdvancedFragment, int initIndex) {
        fragment = settingAppAdvancedFragment;
        this.initialIndex = initIndex;
        // A negative initial index is clamped to 0. For example, with initIndex -1, currentIndex
        // starts at 0, so a selection of position 0 changes nothing.
        this.currentIndex = initialIndex > 0 ? initialIndex : 0;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
        // Selecting the position already recorded does nothing. This includes the selection
        // Android reports when the spinner is first laid out at that index.
        if (currentIndex != position) {
            currentIndex = position;
            // The preference and the SdkConfig value are updated even when the device is not
            // synced below.
            Prefs.put("length_unit_tagint", currentIndex);
            SdkConfig.setLengthUnit(currentIndex);
            DeviceInfo devInfo = SdkManager.getInstance().settingsManager.getCurrentDevice();
            // A null device, or one that is not connected, skips the sync. The local unit change
            // still stands.
            if (devInfo != null && devInfo.isConnected
                    && DevModelRules.isSupported(devInfo.model,
                    devInfo.name, devInfo.version) && SdkConfig.isSettingSyncEnabled()) {
                TaskExecutor.execute(new SaveSettingsTask(this, devInfo));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
