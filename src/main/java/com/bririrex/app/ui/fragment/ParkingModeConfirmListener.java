package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

/**
 * Confirm button of the parking-mode dialog. It sends the parking mode first and then closes the
 * dialog.
 */
class ParkingModeConfirmListener implements View.OnClickListener {
    final WaitingCancelDialog2 dialog;
    final AdvancedClickListener outer;

    ParkingModeConfirmListener(AdvancedClickListener outer, WaitingCancelDialog2 dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.outer.fragment.sendParkingMode();
        this.dialog.dismiss();
    }
}
