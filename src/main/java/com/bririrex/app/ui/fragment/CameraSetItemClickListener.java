/*
 * Keeps track of which device row is selected in the camera-set list. It shows that device's name,
 * after DevModelRules.stripCustomPrefix, in the fragment's summary text.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.consts.DevModelRules;

class CameraSetItemClickListener implements AdapterView.OnItemClickListener{
    final CurrentCameraSetFragment fragment;

    CameraSetItemClickListener(final CurrentCameraSetFragment currentCameraSetFragment) {
        super();
        this.fragment = currentCameraSetFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Tapping the row that is already selected skips the update, but the list is still
        // refreshed.
        if (i != fragment.selectedIndex) {
            fragment.selectedIndex = i;
            DeviceInfo deviceInfo = (DeviceInfo) fragment.deviceAdapter.getItem(i);
            fragment.summaryText.setText(DevModelRules.stripCustomPrefix(deviceInfo.name,deviceInfo));
        }
        // Runs on every tap so the adapter redraws all selection icons from selectedIndex.
        fragment.deviceAdapter.notifyDataSetChanged();
    }
}
