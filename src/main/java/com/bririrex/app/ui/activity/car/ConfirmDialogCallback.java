/*
 * Dialog callback that calls the about activity's handleConfirm when the chosen value is 0.
 */
package com.bririrex.app.ui.activity.car;

import com.bririrex.app.ui.widget.dialog.ValueValidator;

class ConfirmDialogCallback implements ValueValidator {

    final CarAboutActivity activity;

    ConfirmDialogCallback(CarAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean validate(Object value, boolean cancel) {
        // value is cast to an int, so it must be a non-null Integer. True is returned whether or
        // not the confirm path ran.
        if ((int) value == 0) {
            activity.handleConfirm();
        }
        return true;
    }
}
