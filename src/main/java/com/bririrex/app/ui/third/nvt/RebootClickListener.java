/*
 * Confirm handler of the reboot dialog that closes the dialog, then sends the reboot through
 * RebootTask on the task executor, with the activity as its device source.
 */
package com.bririrex.app.ui.third.nvt;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.BaseDialog;

class RebootClickListener implements View.OnClickListener {

    final NvtDevSettingActivity activity;
    final BaseDialog dialog;

    RebootClickListener(NvtDevSettingActivity activity, BaseDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        TaskExecutor.execute(new RebootTask(this));
    }
}
