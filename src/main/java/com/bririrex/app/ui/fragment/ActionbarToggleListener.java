/*
 * Turns off the host activity's gesture handling while the user drags a tracked control in the
 * given fragment, and turns it back on when the drag ends.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.widget.TrackingListener;

class ActionbarToggleListener implements TrackingListener {
    final SettingDeviceVoiceFragment4Car fragment;
    ActionbarToggleListener(SettingDeviceVoiceFragment4Car settingDeviceVoiceFragment4Car) {
        this.fragment = settingDeviceVoiceFragment4Car;
    }

    @Override
    public void onStartTracking() {
        // The instanceof check makes this a no-op when the activity is not an
        // AbsActionbarActivity, including when it is null.
        if (fragment.activity instanceof AbsActionbarActivity) {
            ((AbsActionbarActivity) fragment.activity).enableGesture(false);
        }
    }

    @Override
    public void onStopTracking() {
        // Mirrors onStartTracking, so gestures come back only when the stop callback arrives.
        if (fragment.activity instanceof AbsActionbarActivity) {
            ((AbsActionbarActivity) fragment.activity).enableGesture(true);
        }
    }
}
