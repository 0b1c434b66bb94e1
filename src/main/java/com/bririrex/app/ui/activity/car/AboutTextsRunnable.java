package com.bririrex.app.ui.activity.car;

/**
 * Shows the about page's texts again; posted to the main thread after a connection.
 */
class AboutTextsRunnable implements Runnable {
    final CarAboutActivity activity;

    AboutTextsRunnable(CarAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateTexts();
    }
}
