/*
 * Handles the confirm button of a GPS warning dialog: it closes the dialog, then calls the SDK
 * manager's file manager update, passing true.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class GpsWarningConfirmListener implements View.OnClickListener {

    final MyJourneyFragment fragment;

    final ConfirmCancelDialog dialog;

    GpsWarningConfirmListener(MyJourneyFragment fragment, ConfirmCancelDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        SdkManager.getInstance().fileManager.update(true);
    }

}
