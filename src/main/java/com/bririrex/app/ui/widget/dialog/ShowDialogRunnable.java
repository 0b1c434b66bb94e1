package com.bririrex.app.ui.widget.dialog;

/**
 * Shows a BaseDialog on the main thread (BaseDialog.showDelayed).
 */
class ShowDialogRunnable implements Runnable {
    final BaseDialog dialog;

    ShowDialogRunnable(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.show();
    }
}
