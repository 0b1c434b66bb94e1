/*
 * Cancel button handler that dismisses the dialog it was built with and changes nothing in the
 * activity.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.BaseDialog;

class DialogDismissListener implements View.OnClickListener{
    final CurrentCarmeraSettingActivity activity;
    final BaseDialog dialog;
    DialogDismissListener(CurrentCarmeraSettingActivity activity,BaseDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
