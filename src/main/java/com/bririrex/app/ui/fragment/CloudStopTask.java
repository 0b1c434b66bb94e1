/*
 * Runnable that sets the live state of the camera's shareStatus to false through the vod manager.
 * StartLiveTask starts it just before opening the live or location screen.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.VRunnable;

class CloudStopTask extends VRunnable {
    final StartLiveTask parent;

    CloudStopTask(StartLiveTask outer, String name) {
        super(name);
        this.parent=outer;
    }

    @Override
    public void work() {
        SdkManager.getInstance().vodManager.setLiveState(this.parent.item.currentCamera.shareStatus, false);
    }
}
