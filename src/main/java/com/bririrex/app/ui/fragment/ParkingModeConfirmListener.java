/*
 * Confirm handler for the parking mode dialog opened by AdvancedClickListener. It sends the
 * parking mode through that listener's fragment and then dismisses the dialog.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class ParkingModeConfirmListener implements View.OnClickListener {
    final ConfirmCancelDialog dialog;
    final AdvancedClickListener outer;

    ParkingModeConfirmListener(AdvancedClickListener outer, ConfirmCancelDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.outer.fragment.sendParkingMode();
        this.dialog.dismiss();
    }
}
