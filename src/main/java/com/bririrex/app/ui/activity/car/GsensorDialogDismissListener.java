/*
 * Close-button handler for the G-sensor level dialog; it only dismisses the dialog, which
 * SettingsClickListener keeps for reuse.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;

class GsensorDialogDismissListener implements View.OnClickListener {
    final SettingsClickListener parent;

    GsensorDialogDismissListener(SettingsClickListener settingsClickListener) {
        this.parent = settingsClickListener;
    }

    @Override
    public void onClick(View v) {
        parent.activity.confirmDialog.dismiss();
    }
}
