/*
 * Activates or reactivates the device's SIM card depending on its life state, keeping the connect
 * button unclickable while the request runs. The background step picks the call and records in
 * activating which one ran. The UI step then shows a dialog for a new activation, or a toast and a
 * refresh for a reactivation. On failure it shows a toast and makes the button clickable again.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.vod.model.SimCardParamInfo;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.SimActivatedDialog;

class SimActivateTask extends AsyncTask {
    final SimManageActivity activity;
    /**
     * Written in the background step and read in onActivationResult; AsyncTask makes that write
     * visible to onPostExecute.
     */
    boolean activating = true;

    SimActivateTask(SimManageActivity owner) {
        super();
        activity = owner;
    }

    protected Integer fetchActivationState(Object... params) {
        // -1 remains the result when the life state is neither unused nor deactivated: no call is
        // made, and the UI step treats it as a failure.
        Integer result = -1;
        // Cards not yet in use get activated, deactivated cards get reactivated
        if (!"INVENTORY_NAME".equals(activity.device.simCardParamInfo.lifeState) && !"TEST_READY_NAME".equals(activity.device.simCardParamInfo.lifeState)) {
            if ("DEACTIVATED_NAME".equals(activity.device.simCardParamInfo.lifeState)) {
                activating = false;
                result = activity.vodManager.updateSimActivation(activity.device);
            }
        } else {
            activating = true;
            result = activity.vodManager.activateSim(activity.device);
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchActivationState(params);
    }

    protected void onActivationResult(Integer result) {
        if (result.intValue() == 0) {
            if (activating) {
                SimActivatedDialog activatedDialog = new SimActivatedDialog(activity.context);
                // The life state is read again after the call has returned. An ACTIVATED_NAME
                // state gets the message with free months and free plan flow; any other state gets
                // the plain message.
                if ("ACTIVATED_NAME".equals(activity.device.simCardParamInfo.lifeState)) {
                    Object formatArgs[] = new Object[2];
                    formatArgs[0] = Integer.valueOf(activity.device.simCardParamInfo.freeMonths);
                    formatArgs[1] = SimCardParamInfo.getFlowShowStr(activity.device.simCardParamInfo.freeRatePlan);
                    String message = String.format(activity.getString(R.string.sim_activated_free_format), formatArgs);
                    activatedDialog.setMessage(message);
                } else {
                    activatedDialog.setMessage(activity.getString(R.string.sim_activated));
                }
                activatedDialog.setListener(new SimActivateDialogCallback(this));
                activatedDialog.show();
            } else {
                ToastUtils.show(R.string.sim_activation_pending);
                activity.refreshRatePlanLayout();
                activity.loadSimInfo(true);
                activity.refreshSimInfo();
            }
        } else {
            activity.connectButton.setClickable(true);
            ToastUtils.show(R.string.sim_activation_failed);
        }
    }

    @Override
    protected void onPreExecute() {
        activity.connectButton.setClickable(false);
    }

    @Override
    protected void onPostExecute(Object result) {
        onActivationResult((Integer) result);
    }
}
