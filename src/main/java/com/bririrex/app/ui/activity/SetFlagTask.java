/*
 * Calls reportManager.loadTrafficRules with true and the constructor's flag on a worker thread. No
 * UI step follows.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;

class SetFlagTask extends AsyncTask<Object, Void, Integer> {
    final ReportEditActivity activity;
    final int flag;

    SetFlagTask(ReportEditActivity activity, int flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return setFlag(params);
    }

    protected Integer setFlag(Object... params) {
        try {
            SdkManager.getInstance().reportManager.loadTrafficRules(true, this.flag);
        } catch (Exception e) {
            Logger.error("ReportEditActivity", e.toString());
        }

        // 0 comes back whether loading succeeded or an exception was logged, so the result does
        // not tell the two apart.
        return 0;
    }
}
