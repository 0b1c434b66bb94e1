/*
 * Runnable that binds the camera's shared device id to the user's cloud name and then re-syncs the
 * cloud device list. It reads both values through the StartLiveTask that created it.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.utils.VRunnable;

class CloudBindTask extends VRunnable {
    final StartLiveTask parent;

    CloudBindTask(StartLiveTask outer, String name) {
        super(name);
        this.parent=outer;
    }

    @Override
    public void work() {
    	parent.fragment.vodService.bindDevices(this.parent.user.cloudName, new String[]{this.parent.item.currentCamera.shareStatus.deviceCId});
    	// Runs right after bindDevices, whatever that call returned.
    	parent.fragment.vodService.syncDeviceList();
    }
}
