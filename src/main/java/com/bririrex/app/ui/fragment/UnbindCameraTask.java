/*
 * Pool runnable for the remote side of an unbind. It deletes the device remotely, removes its user
 * authority in the vod service and, only for a bound device, deletes it from the cloud by cloudId.
 * The device is read from the listener that submitted the task.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.utils.VRunnable;

class UnbindCameraTask extends VRunnable {
    final UnbindCameraListener parent;

    UnbindCameraTask(UnbindCameraListener outer, String name) {
        super(name);
        this.parent=outer;
    }

    @Override
    public void work() {
        this.parent.fragment.deleteRemoteDevice(this.parent.device);
        this.parent.fragment.vodService.removeDevUserAuthority(this.parent.device);
        if(this.parent.device.isBound) {
            String[] ids = new String[]{this.parent.device.cloudId};
            this.parent.fragment.vodService.deleteDevices(ids);
        }

    }
}
