/*
 * Handles the confirm click of the edog dialog. It sends switch command type 5 with key
 * edog_switch and "on" or "off" taken from the switch's current checked state. It then closes the
 * dialog and returns to MainActivity with is_need_check_update set to true.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class EdogSwitchConfirmListener implements View.OnClickListener {
    final DeviceSettingActivity activity;
    final ConfirmCancelDialog dialog;

    EdogSwitchConfirmListener(DeviceSettingActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.sendSwitchCommand(5, activity.edogSwitch, null, "edog_switch", activity.edogSwitch.isChecked() ? "on" : "off");
        dialog.dismiss();
        Intent mainIntent = new Intent(activity, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.putExtra("is_need_check_update", true);
        activity.startActivity(mainIntent);
    }
}
