package com.bririrex.app.ui.activity;

import android.content.Context;

import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

/**
 * Waiting dialog that redraws its owner's stop switch from the SIM state when the user cancels it.
 */
class SimFlowSettingDialog extends WaitingCancelDialog2 {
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
