/*
 * Named task whose work passes its fixed enable flag to ShakeHandsService.applyTransportEnable.
 */
package com.bririrex.app.ui.service;

import com.bririrex.app.sdk.utils.VRunnable;

final class QuickTransportTask extends VRunnable {
    final boolean enable;

    QuickTransportTask(String name, boolean enable) {
        super(name);
        this.enable = enable;
    }

    @Override
    public void work() {
        ShakeHandsService.applyTransportEnable(enable);
    }
}
