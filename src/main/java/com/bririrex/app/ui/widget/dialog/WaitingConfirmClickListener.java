/*
 * Default confirm handler for LiveTipDialog: runs onConfirm first, then dismisses the dialog.
 */
package com.bririrex.app.ui.widget.dialog;

import android.view.View;

class WaitingConfirmClickListener implements View.OnClickListener {
  final LiveTipDialog dialog;

  WaitingConfirmClickListener(LiveTipDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.onConfirm();
    dialog.dismiss();
  }
}
