/*
 * Confirm handler that passes the stored view, not the clicked button, to the activity's
 * onToggleClicked and then closes the dialog when one was given.
 */
package com.bririrex.app.ui.third.nvt;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.BaseDialog;

class ResetConfirmClickListener implements View.OnClickListener {

    final NvtDevSettingActivity activity;
    final View view;
    final BaseDialog dialog;

    ResetConfirmClickListener(NvtDevSettingActivity activity, View view, BaseDialog dialog) {
        this.activity = activity;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.onToggleClicked(view);
        if (dialog != null)
            dialog.dismiss();
    }
}
