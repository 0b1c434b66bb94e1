package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class SimFlowTask extends AsyncTask {
    final SimFlowConfirmClickListener parent;

    SimFlowTask(SimFlowConfirmClickListener listener) {
        super();
        parent = listener;
    }

    /**
     * Runs off the main thread. A nonzero return means the save failed.
     */
    protected Integer queryStatus(Object... params) {
        return SdkManager.getInstance().vodManager.cancelSim(parent.activity.simDevice);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryStatus(params);
    }

    protected void showResult(Integer result) {
        // The stop switch is redrawn from the SIM state whether or not the save succeeded. Only a
        // failure adds an error toast first.
        if (result.intValue() != 0) {
            ToastUtils.show(R.string.sim_flow_query_failed);
        }
        parent.activity.updateStopSwitch();
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Integer) result);
    }
}
