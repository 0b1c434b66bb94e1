/*
 * Bridges an SDK ResultCallback to a CamerasFragment, so a finished SDK operation reloads the
 * camera list; onResult hands null back to its caller.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.ui.fragment.CamerasFragment;

/**
 * Any result, whatever its value, triggers refreshDevices() on the cameras fragment.
 */
class CamerasRefreshCallback implements ResultCallback {
    final MainActivity activity;
    final CamerasFragment fragment;

    CamerasRefreshCallback(MainActivity activity, CamerasFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public Object onResult(Object result) {
        fragment.refreshDevices();
        return null;
    }
}
