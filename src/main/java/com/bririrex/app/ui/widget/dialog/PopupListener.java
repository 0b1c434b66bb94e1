/*
 * Notified by DimPopupWindow just before it shows and after it is dismissed.
 */
package com.bririrex.app.ui.widget.dialog;

public interface PopupListener {

  void onShow();

  void onDismissed();

}
