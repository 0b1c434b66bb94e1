/*
 * Click handler for the positive button of a clear-cache dialog. It dismisses the dialog, then
 * runs ClearCacheTask on TaskExecutor, passing itself so the task can reach the fragment.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.sdk.utils.TaskExecutor;

class ClearCacheClickListener implements View.OnClickListener {
    final SettingAppAdvancedFragment fragment;
    final ConfirmCancelDialog dialog;

    ClearCacheClickListener(SettingAppAdvancedFragment settingAppAdvancedFragment,
                            ConfirmCancelDialog cancelDialog) {
        fragment = settingAppAdvancedFragment;
        dialog = cancelDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        TaskExecutor.execute(new ClearCacheTask(this));
    }
}
