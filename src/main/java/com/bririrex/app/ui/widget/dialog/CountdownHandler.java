/*
 * Receives countdown messages on the handler's thread and passes the dialog's current remaining
 * seconds to its onTick callback.
 */
package com.bririrex.app.ui.widget.dialog;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class CountdownHandler extends WeakHandler<DelayOperateDialog> {
  final DelayOperateDialog dialog;

  CountdownHandler(DelayOperateDialog dialog, DelayOperateDialog reference) {
    super(reference);
    this.dialog = dialog;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 6688:
        // The count is read when the message is handled, not when it was sent, and only values of
        // 0 or more reach onTick.
        if (dialog.remainingSeconds >= 0) {
          dialog.onTick(dialog.remainingSeconds);
        } // 超过0的不回调
        break;

      default:
        break;
    }
  }
}
