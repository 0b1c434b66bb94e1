/*
 * Confirm button handler: calls the activity's saveSettings and then dismisses the dialog it was
 * built with.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.BaseDialog;

class DialogConfirmListener implements View.OnClickListener{
    final CurrentCarmeraSettingActivity activity;
    final BaseDialog dialog;
    DialogConfirmListener(CurrentCarmeraSettingActivity activity,BaseDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.saveSettings();
        dialog.dismiss();
    }
}
