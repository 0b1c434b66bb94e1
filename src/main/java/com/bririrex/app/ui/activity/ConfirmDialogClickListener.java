/*
 * Confirm click handler for the car info screen: it closes the dialog, then finishes the activity
 * with a result.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class ConfirmDialogClickListener implements View.OnClickListener {
    final AddCarInfoActivity activity;
    final ConfirmCancelDialog dialog;

    ConfirmDialogClickListener(AddCarInfoActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // setResultData(true) runs before finish so the result is in place when the activity
        // closes.
        activity.setResultData(true);
        activity.finish();
    }

}
