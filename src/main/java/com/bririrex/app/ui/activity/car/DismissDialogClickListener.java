/*
 * Click handler that closes the activity's loading dialog and clears the reference, so a second
 * click or a missing dialog does nothing.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final DeviceAdvancedSettingActivity activity;

    DismissDialogClickListener(DeviceAdvancedSettingActivity pre) {
        activity = pre;
    }

    @Override
    public void onClick(View v) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }
}
