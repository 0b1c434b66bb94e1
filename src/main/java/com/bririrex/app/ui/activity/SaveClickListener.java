package com.bririrex.app.ui.activity;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final LocEditActivity activity;

    SaveClickListener(LocEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Saving starts only after checkInput() accepts the fields.
        if (activity.checkInput()) {
            activity.saveAddress();
        }
    }
}
