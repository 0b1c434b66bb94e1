package com.bririrex.app.ui.widget.dialog;

/**
 * Sets the message of a LoadingDialog on the main thread.
 */
class LoadingTextRunnable implements Runnable {
    final LoadingDialog dialog;
    final String message;

    LoadingTextRunnable(LoadingDialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void run() {
        dialog.setMessage(message);
    }
}
