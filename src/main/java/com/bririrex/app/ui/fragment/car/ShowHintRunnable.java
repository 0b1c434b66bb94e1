/*
 * Shows the device-not-configurable message as a short toast through ToastUtils.show, packaged as
 * a task so it can be posted.
 */
package com.bririrex.app.ui.fragment.car;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class ShowHintRunnable implements Runnable {
    final CamerasFragment4Car owner;
    ShowHintRunnable(final CamerasFragment4Car owner) {
        this.owner = owner;
    }

    public void run() {
        ToastUtils.show(R.string.device_not_configurable);
    }
}
