/*
 * Activity-side confirm handler for formatting that closes its dialog and runs FormatTask, which
 * reads the device through activity and passes the stored view to onItemClicked or onToggleClicked
 * depending on the result.
 */
package com.bririrex.app.ui.third.nvt;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.BaseDialog;

class FormatConfirmClickListener implements View.OnClickListener {

    final NvtDevSettingActivity activity;
    final BaseDialog dialog;
    final View view;

    FormatConfirmClickListener(NvtDevSettingActivity activity, BaseDialog dialog, View view) {
        this.activity = activity;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        TaskExecutor.execute(new FormatTask(this));
    }
}
