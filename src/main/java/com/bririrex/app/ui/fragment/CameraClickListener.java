package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.widget.switcher.Switch;

class CameraClickListener implements View.OnClickListener {
    final SettingAppAdvancedFragment fragment;

    CameraClickListener(SettingAppAdvancedFragment settingAppAdvancedFragment) {
        fragment = settingAppAdvancedFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tag must hold the DeviceInfo set in CameraListAdapter or, for the lone switch, in
            // the fragment. Switching on passes (true, false) and switching off passes (false, true).
            case R.id.single_camera_switch:
            case R.id.checkbox:
                DeviceInfo devInfo = (DeviceInfo) v.getTag();
                Switch enableSwitch = (Switch) v;
                boolean checked = enableSwitch.isChecked();
                if (checked) {
                    fragment.applyCameraSetting(true, false, devInfo, enableSwitch);
                } else {
                    fragment.applyCameraSetting(false, true, devInfo, enableSwitch);
                }
                break;
        }
    }
}
