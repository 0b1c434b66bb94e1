/*
 * Applies CancelableLoadingDialog updates on the handler's thread by message code: 0 sets the
 * message text, 1 sets whether the cancel button is clickable, 2 finishes loading, 3 resets it and
 * 4 updates it with arg1.
 */
package com.bririrex.app.ui.widget.dialog;

import android.os.Handler;
import android.os.Message;

class LoadingDialogHandler extends Handler {
  final CancelableLoadingDialog dialog;

  LoadingDialogHandler(CancelableLoadingDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        // msg.obj must be a String here and a Boolean for code 1, or the cast throws.
        dialog.messageView.setText((String) msg.obj);
        break;

      case 1:
        dialog.cancelButton.setClickable((Boolean) msg.obj);
        break;

      case 2:
        dialog.finishLoading();
        break;

      case 3:
        // Closes every dialog tagged "waiting_cancel_dlg", the tag LiveTipDialog registers,
        // before loading restarts.
        BaseDialog.dismissByTag("waiting_cancel_dlg");
        dialog.resetLoading();
        break;

      case 4:
        BaseDialog.dismissByTag("waiting_cancel_dlg");
        dialog.updateLoading(msg.arg1);
        break;

      default:
        break;
    }
  }
}
