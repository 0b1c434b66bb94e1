/*
 * Callback with one method for the confirm outcome and one for the cancel outcome.
 */
package com.bririrex.app.ui.widget.dialog;

public interface OperationCallback {
  void onConfirm();

  void onCancel();

}
