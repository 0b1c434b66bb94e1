/*
 * Timeout step for a CancelableLoadingDialog: calls onTimeout first, then dismisses the dialog.
 */
package com.bririrex.app.ui.widget.dialog;

class DismissRunnable implements Runnable {
  final CancelableLoadingDialog dialog;

  DismissRunnable(CancelableLoadingDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    dialog.onTimeout();
    dialog.dismiss();
  }
}
