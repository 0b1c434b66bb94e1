/*
 * Starts a SaveSpeakerTurnTask on every value change; currentValue is ignored because the task
 * reads the volume from the seek bar itself.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.ValueListener;

class VoiceVolumeListener implements ValueListener {
    final SettingDeviceVoiceFragment4Car fragment;
    VoiceVolumeListener(SettingDeviceVoiceFragment4Car settingDeviceVoiceFragment4Car) {
        this.fragment = settingDeviceVoiceFragment4Car;
    }
    @Override
    public void onValueChanged(int currentValue) {
        TaskExecutor.execute(new SaveSpeakerTurnTask(this));
    }
}
