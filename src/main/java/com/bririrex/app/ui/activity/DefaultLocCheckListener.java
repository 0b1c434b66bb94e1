/*
 * Mirrors a check box onto receiverAddr.isDefaultLoc as 1 when checked and 0 when unchecked;
 * receiverAddr must be non-null whenever the box changes.
 */
package com.bririrex.app.ui.activity;

import android.widget.CompoundButton;

class DefaultLocCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LocEditActivity activity;

    DefaultLocCheckListener(LocEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.receiverAddr.isDefaultLoc = 1;
        } else {
            activity.receiverAddr.isDefaultLoc = 0;
        }
    }
}
