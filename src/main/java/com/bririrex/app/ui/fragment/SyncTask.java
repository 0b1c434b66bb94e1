/*
 * AsyncTask that syncs units to the parent callback's device through the fragment's device manager
 * on a background thread, and returns null.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.sdk.utils.Logger;

class SyncTask extends AsyncTask {

    final DeviceConfirmCallback parent;

    SyncTask(DeviceConfirmCallback cb) {
        this.parent = cb;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Logger.debug("CamerasFragment", "devMgr.synUnit2Device(dev);");
        // parent.device is read when the task runs, not when the task is created.
        parent.fragment.deviceManager.syncUnitToDevice(parent.device);
        return null;
    }
}
