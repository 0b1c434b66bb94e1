/*
 * Pool job that, after a short pause, marks the device's thumbnail manager as updating and passes
 * it the merged playback file list.
 */
package com.bririrex.app.sdk.business.playback.livemsg;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.List;

class ThumbDownloadTask extends VRunnable {
    final LiveMsgHandlerHelper helper;
    final DeviceInfo device;
    final List files;

    ThumbDownloadTask(LiveMsgHandlerHelper helper, String name, DeviceInfo device, List files) {
        super(name);
        this.helper = helper;
        this.device = device;
        this.files = files;
    }

    @Override
    public void work() {
        // Waits 100 ms before touching the thumbnail manager.
        ThreadUtils.sleep(100L);
        // The updating flag is set before updateThumbs runs on the same manager.
        SdkManager.getInstance().userTracker.getThumbManager(device).updating = true;
        SdkManager.getInstance().userTracker.getThumbManager(device).updateThumbs(device, files);
    }
}
