/*
 * A click listener that calls finish on its CarAboutActivity each time the view is tapped.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;

/**
 * Closes the about page.
 */
class CloseButtonListener implements View.OnClickListener {
    final CarAboutActivity activity;

    CloseButtonListener(CarAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
