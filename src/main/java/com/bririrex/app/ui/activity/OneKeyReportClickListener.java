package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;

/**
 * Routes clicks on the one-key report setup screen. The SIM tip starts activation, and the main
 * SIM button moves through the setup steps.
 */
class OneKeyReportClickListener implements View.OnClickListener {
    final OneKeyReportSettingActivity activity;

    OneKeyReportClickListener(OneKeyReportSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sim_enable_tip_layout:
                // The tip starts no second activation while one is in progress.
                if (!activity.activating) {
                    activity.changeLifeState();
                }
                break;
            case R.id.sim_layout:
                // At step 1 the click does nothing while the SIM still needs enabling.
                if (activity.step == 1) {
                    if (activity.deviceInfo.simCardParamInfo.isNeedSimEnableTip()) {
                        return;
                    }
                }
                // Step 1 advances to step 2 on screen, step 2 confirms, and step 3 submits the
                // binding check. Any other step value does nothing.
                if (activity.step == 1) {
                    activity.step = 2;
                    activity.showStep(activity.step);
                } else if (activity.step == 2) {
                    activity.onConfirm();
                } else if (activity.step == 3) {
                    activity.submitBindCheck();
                }
                break;
        }
    }
}
