/*
 * Runnable, posted to the main handler on a mailbox error, that shows the mileage-check string as
 * a toast.
 */
package com.bririrex.app.ui.service;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class ToastRunnable implements Runnable {
    final ShakeHandsService service;

    ToastRunnable(ShakeHandsService service) {
        this.service = service;
    }

    @Override
    public void run() {
        ToastUtils.show(R.string.device_Mileage_Check);
    }
}
