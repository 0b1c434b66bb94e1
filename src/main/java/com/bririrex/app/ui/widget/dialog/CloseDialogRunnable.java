package com.bririrex.app.ui.widget.dialog;

/**
 * Closes a BaseDialog on the main thread (show duration over, or dismissCurrent).
 */
class CloseDialogRunnable implements Runnable {
    final BaseDialog dialog;

    CloseDialogRunnable(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
