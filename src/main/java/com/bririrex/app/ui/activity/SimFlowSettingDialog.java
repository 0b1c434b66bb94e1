package com.bririrex.app.ui.activity;

import android.content.Context;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

/**
 * Waiting dialog that redraws its owner's stop switch from the SIM state when the user cancels it.
 */
class SimFlowSettingDialog extends ConfirmCancelDialog {
    final SimFlowSettingActivity activity;

    SimFlowSettingDialog(SimFlowSettingActivity owner, Context context, String s, int i) {
        super(context, s, i);
        activity = owner;
    }

    @Override
    public void onCancel() {
        activity.updateStopSwitch();
    }
}
