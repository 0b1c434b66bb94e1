/*
 * Forwards a click on whatever view it is attached to into CancelableLoadingDialog.onCancelClick.
 */
package com.bririrex.app.ui.widget.dialog;

import android.view.View;

class LoadingDialogClickListener implements View.OnClickListener {
  final CancelableLoadingDialog dialog;

  LoadingDialogClickListener(CancelableLoadingDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.onCancelClick();
  }
}
