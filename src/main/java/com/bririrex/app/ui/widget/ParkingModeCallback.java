package com.bririrex.app.ui.widget;

import org.json.JSONException;
import org.json.JSONObject;

import com.bririrex.app.sdk.bz.vod.service.RequestCallback;
import com.bririrex.app.sdk.utils.Logger;

/**
 * Handles the reply to the parking-mode request sent by ParkingModeTask. A JSON result of "ok"
 * makes the owner post status 1, while any other result, a timeout or an error makes it refresh
 * its view.
 */
class ParkingModeCallback implements RequestCallback {

    final ParkingModeTask task;

    ParkingModeCallback(ParkingModeTask task) {
        this.task = task;
    }

    @Override
    public void onTimeOut() {
        Logger.debug("G4DevListMoreInfoView", "----startDeviceParkingMode onError()-----");
        task.owner.refreshView();
    }

    @Override
    public void onResponse(String responseString) {
        Logger.verbose("G4DevListMoreInfoView",  "startRemoteStandby onResponse msg = " + responseString);
        try {
            JSONObject json = new JSONObject(responseString);
            // A body without a result key, or one that fails to parse, is only logged, so neither
            // postStatus nor refreshView runs.
            if(!json.isNull("result")) {
                String result = json.optString("result");
                if("ok".equals(result)) {
                    //切换停车模式成功，更新布局
                    task.owner.postStatus(1);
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
        Logger.debug("G4DevListMoreInfoView", "----startDeviceParkingMode onError()-----");
        task.owner.refreshView();
    }
}
