/*
 * Click handler that moves the main activity's task to the background without finishing it, then
 * logs the switch.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;

import com.bririrex.app.sdk.utils.Logger;

class BackgroundClickListener implements View.OnClickListener {
    final MainActivity4Car activity;

    BackgroundClickListener(MainActivity4Car activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.moveTaskToBack(true);
        Logger.debug("MainActivity", "switched app to background.");
    }
}
