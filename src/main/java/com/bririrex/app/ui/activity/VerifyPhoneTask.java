/*
 * Opens the phone binding screen from the splash with an empty number and area code and bind type
 * 2, then finishes the splash. The static isForeground flag on VerfyPhoneActivity keeps it to a
 * single open.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

class VerifyPhoneTask extends VRunnable {

    final SplashActivity activity;

    VerifyPhoneTask(SplashActivity activity, String name) {
        super(name);
        this.activity = activity;
    }

    @Override
    public void work() {
        Logger.debug("SplashActivity", "isShowing  " + VerfyPhoneActivity.isForeground);
        // isForeground is set before the start, so a second run opens nothing.
        if (VerfyPhoneActivity.isForeground)
            return;
        VerfyPhoneActivity.isForeground = true;
        Intent intent = new Intent(activity, VerfyPhoneActivity.class);
        intent.putExtra("extra_number", "");
        intent.putExtra("extra_area_code", "");
        intent.putExtra("extra_bind_phone_type", 2);
        // SINGLE_TOP stops a second instance from being stacked if the screen is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
