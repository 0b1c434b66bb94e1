package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

class ApplySettingsTask extends AsyncTask<Object, Integer, Boolean> {
    final OneKeyReportSettingActivity activity;

    ApplySettingsTask(OneKeyReportSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return applySettings(params);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        onSettingsApplied(aBoolean);
    }

    /**
     * The device state is refreshed after configuring, so it reflects the new setup. True is
     * returned whatever the service calls did, so updateSimTip always runs.
     */
    protected Boolean applySettings(Object... params) {
        activity.vodService.checkSimLifeState(activity.deviceInfo);
        activity.vodService.fetchSimTraffic(activity.deviceInfo);
        return true;
    }

    protected void onSettingsApplied(Boolean aBoolean) {
        activity.updateSimTip();
    }
}
