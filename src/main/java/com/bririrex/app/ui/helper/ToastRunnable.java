package com.bririrex.app.ui.helper;

/**
 * Shows one toast on the main thread for ToastUtils.
 */
class ToastRunnable implements Runnable {
    final int resId;
    final String text;
    final int duration;

    ToastRunnable(int resId, String text, int duration) {
        this.resId = resId;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        ToastUtils.showOnMainThread(resId, text, duration);
    }
}
