/*
 * Runnable that asks its reboot service to reboot when it runs.
 */
package com.bririrex.app.ui.service;

class RebootRunnable implements Runnable {
    final RebootService service;

    RebootRunnable(RebootService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.reboot();
    }
}
