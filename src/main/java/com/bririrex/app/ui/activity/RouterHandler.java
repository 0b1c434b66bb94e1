/*
 * Weak-reference handler for the router config screen. A message whose what is 1 carries an
 * Integer in obj, which is passed to updateConfigState; other codes do nothing.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class RouterHandler extends WeakHandler<RouterCfgActivity> {
    final RouterCfgActivity activity;

    RouterHandler(RouterCfgActivity activity, RouterCfgActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                int flvalue = ((Integer)msg.obj).intValue();
                this.activity.updateConfigState(flvalue);
            default:
        }
    }
}
