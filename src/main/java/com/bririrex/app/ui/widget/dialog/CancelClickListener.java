/*
 * Default click action for a ConfirmCancelDialog's cancel button: it marks the dialog cancelled,
 * notifies the hook and both callbacks, then dismisses it.
 */
package com.bririrex.app.ui.widget.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final ConfirmCancelDialog dialog;

    CancelClickListener(ConfirmCancelDialog dialog) {

        this.dialog = dialog;
    }

    @Override

    public void onClick(View v) {
        // The order is the flag, the overridable hook, a null result, then the cancel callback,
        // and dismissal comes last.
        dialog.cancelled = true;
        dialog.onCancel();
        if (dialog.cb != null)
            dialog.cb.onResult(null);
        if (dialog.cancelCallback != null) {
            dialog.cancelCallback.onCancel();
        }
        dialog.dismiss();
    }

}
