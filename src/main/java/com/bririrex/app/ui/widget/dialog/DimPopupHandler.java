/*
 * Shows the popup when message 47 arrives, on a later pass of the handler's message loop instead
 * of inside the caller's stack.
 */
package com.bririrex.app.ui.widget.dialog;

import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.bririrex.app.sdk.handler.WeakHandler;

class DimPopupHandler extends WeakHandler<DimPopupWindow> {
  final DimPopupWindow popup;

  DimPopupHandler(DimPopupWindow popup, DimPopupWindow reference) {
    super(reference);
    this.popup = popup;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 47:
        // A popup already on screen is left alone, so a second queued 47 does nothing.
        if (!popup.isShowing()) {
          View view = popup.activity.getWindow().getDecorView();
          if (popup.dimBackground){
            // Dimming and the onShow callback both happen before showAtLocation centers the popup
            // on the activity's decor view.
            popup.setWindowAlpha(0.5f);
          }
          if (popup.listener != null){
            popup.listener.onShow();
          }
          popup.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
        break;

      default:
        break;
    }
  }
}
