package com.bririrex.app.ui.widget.dialog;

import android.widget.RadioGroup;

/**
 * Keeps a StreamSelectDialog's selectedIndex on the checked option.
 */
class StreamCheckListener implements RadioGroup.OnCheckedChangeListener {
    final StreamSelectDialog dialog;

    StreamCheckListener(StreamSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        dialog.selectedIndex = checkedId - 1;
    }
}
