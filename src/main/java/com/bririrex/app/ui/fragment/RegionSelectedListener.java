package com.bririrex.app.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.core.message.MessageCenter;
import com.bririrex.app.sdk.locale.common.RegionManager;

/**
 * Spinner listener that applies a region and rolls the spinner back if RegionManager rejects it.
 */
class RegionSelectedListener implements AdapterView.OnItemSelectedListener {
    final SettingAppAdvancedFragment fragment;
    final int initialIndex;
    int currentIndex;

    RegionSelectedListener(SettingAppAdvancedFragment settingAppAdvancedFragment, int initIndex) {
        fragment = settingAppAdvancedFragment;
        initialIndex = initIndex;
        // A negative initial index is clamped to 0, the no-region entry.
        currentIndex = initialIndex > 0 ? initialIndex : 0;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
        // This skips callbacks for the current entry: the one a spinner fires on first layout, and
        // the one caused by the rollback below.
        if (currentIndex != position) {
            // the first entry means no region
            String region = position == 0 ? null : fragment.regionList.get(position);
            if (RegionManager.setRegion(region)) {
                currentIndex = position;
                // Posts the region RegionManager now reports, rather than the string that was
                // requested.
                MessageCenter.getInstance().post(65538, RegionManager.getCurrentRegion());
            } else {
                fragment.regionSpinner.setSelection(currentIndex);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
