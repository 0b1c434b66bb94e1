/*
 * Ends the whole Java process with exit status zero when it runs.
 */
package com.bririrex.app.ui.service;

class ExitRunnable implements Runnable {
    final RebootService service;

    ExitRunnable(RebootService service) {
        this.service = service;
    }

    @Override
    public void run() {
        System.exit(0);
    }
}
