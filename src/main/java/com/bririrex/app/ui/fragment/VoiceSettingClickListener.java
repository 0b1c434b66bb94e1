/*
 * Click handler whose only job is to call the fragment's showActionBar; the clicked view is
 * ignored.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

class VoiceSettingClickListener implements View.OnClickListener {
    final SettingDeviceVoiceFragment4Car fragment;
    VoiceSettingClickListener(SettingDeviceVoiceFragment4Car settingDeviceVoiceFragment4Car) {
        this.fragment = settingDeviceVoiceFragment4Car;
    }

    @Override
    public void onClick(View v) {
        fragment.showActionBar();
    }
}
