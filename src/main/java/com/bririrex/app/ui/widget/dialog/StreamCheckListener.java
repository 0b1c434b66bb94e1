/*
 * Copies the checked radio button's id, shifted down by one, into the dialog's selectedIndex.
 */
package com.bririrex.app.ui.widget.dialog;

import android.widget.RadioGroup;

/**
 * Keeps a CropConfirmDialog's selectedIndex on the checked stream.
 */
class StreamCheckListener implements RadioGroup.OnCheckedChangeListener {
    final CropConfirmDialog dialog;

    StreamCheckListener(CropConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id of 1 gives index 0, and an id of 2 gives index 1.
        dialog.selectedIndex = checkedId - 1;
    }
}
