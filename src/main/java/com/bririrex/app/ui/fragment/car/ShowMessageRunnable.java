/*
 * Shows a short device-info-updated toast when run, so the message can be queued as a task.
 */
package com.bririrex.app.ui.fragment.car;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class ShowMessageRunnable implements Runnable {
    final CamerasFragment4Car owner;
    ShowMessageRunnable(final CamerasFragment4Car owner) {
        this.owner = owner;
    }

    public void run() {
        ToastUtils.show(R.string.device_info_updated);
    }
}
