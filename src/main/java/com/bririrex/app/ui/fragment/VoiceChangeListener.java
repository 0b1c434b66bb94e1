/*
 * Reacts to a new value from the voice seek bar by re-enabling gestures on the host activity and
 * starting a SetSpeakerVolumeTask.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.widget.ValueListener;

class VoiceChangeListener implements ValueListener {
    final SettingDeviceParamsFragment fragment;

    VoiceChangeListener(SettingDeviceParamsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(int value) {
        // Gestures are re-enabled only when the host activity is an AbsActionbarActivity.
        if (this.fragment.activity instanceof AbsActionbarActivity) {
            ((AbsActionbarActivity) this.fragment.activity).enableGesture(true);
        }
        TaskExecutor.execute(new SetSpeakerVolumeTask(this));
    }
}
