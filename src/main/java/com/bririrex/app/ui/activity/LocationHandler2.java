/*
 * Weak-reference handler for the remote location screen; handleMessage reads the message code, and
 * no message changes anything.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class LocationHandler2 extends WeakHandler<RemoteLocationActivity> {
    final RemoteLocationActivity activity;

    LocationHandler2(RemoteLocationActivity activity, RemoteLocationActivity view) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
    }
}
