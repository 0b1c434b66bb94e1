/*
 * Handler for SimManageActivity that turns message code 1, sent by the SIM connection callbacks,
 * into a refreshNetworkTip2 call; any other code is ignored.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class SimManageHandler extends WeakHandler<SimManageActivity> {
    final SimManageActivity activity;

    SimManageHandler(SimManageActivity owner, SimManageActivity target) {
        super(target);
        activity = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.refreshNetworkTip2();
                break;
            default:
                break;
        }
    }
}
