/*
 * Sets the view's mic icon to on or off from the stored micEnabled flag of the independent device
 * or its main device.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

class ToggleIconRunnable implements Runnable {
    final FrameVerticalShowView view;

    ToggleIconRunnable(FrameVerticalShowView view) {
        this.view = view;
    }

    @Override
    public void run() {
        DeviceInfo item = view.device.getMainDevice().isIndependent() ? view.device : view.device.getMainDevice();
        view.micImage.setImageResource(item.params.micEnabled ? R.drawable.mic_on : R.drawable.mic_off);
    }
}
