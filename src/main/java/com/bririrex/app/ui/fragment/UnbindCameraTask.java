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
        // Runs on the pool. The vod device ids are removed only if the device still reports being
        // vod-bound after both unbinds.
        this.parent.fragment.unbindDevice(this.parent.device);
        this.parent.fragment.vodService.unbindDevice(this.parent.device);
        if(this.parent.device.isVodBound()) {
            String[] ids = new String[]{this.parent.device.vodDeviceId};
            this.parent.fragment.vodService.removeDevices(ids);
        }

    }
}
