package com.bririrex.app.ui.widget;

import org.json.JSONException;
import org.json.JSONObject;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.vod.service.RequestCallback;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Handles the reply to StandbyTask's request. A JSON result of "ok" makes the owner post status 0,
 * and any other result or a timeout refreshes the view. An error only shows a connection-failure
 * toast, without refreshing.
 */
class StandbyCallback implements RequestCallback {

    final StandbyTask task;

    StandbyCallback(StandbyTask task) {
        this.task = task;
    }

    @Override
    public void onTimeOut() {
        Logger.debug("G4DevListMoreInfoView", "----switchToStandbyMode onTimeOut()-----");
        task.owner.refreshView();
    }

    @Override
    public void onResponse(String responseString) {
        Logger.verbose("G4DevListMoreInfoView",  "startRemoteStandby onResponse msg = " + responseString);
        try {
            JSONObject json = new JSONObject(responseString);
            // A missing result key or an unparsable body is only logged, so neither postStatus nor
            // refreshView runs.
            if(!json.isNull("result")) {
                String result = json.optString("result");
                if("ok".equals(result)) {
                    //切换待机模式成功，更新布局
                    task.owner.postStatus(0);
                } else {
                    task.owner.refreshView();
                }
            }
        } catch (JSONException e) {
            Logger.error("G4DevListMoreInfoView", e.toString());
        }
    }

    @Override
    public void onError() {
        Logger.debug("G4DevListMoreInfoView", "----switchToStandbyMode onError()-----");
        ToastUtils.show(R.string.app_server_connect_fail);
    }
}
