/*
 * Runs ThumbManager.deleteOldFolders for one device on a pool thread, keeping the folder names in
 * the given list; updateThumbs submits it after rebuilding the thumbnail list.
 */
package com.bririrex.app.sdk.playback.thumb;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.List;

class DeleteFolderTask extends VRunnable {
    final ThumbManager manager;
    final DeviceInfo device;
    final List needExistFolders;

    DeleteFolderTask(ThumbManager thumbManager, String demo, DeviceInfo deviceInfo,
            List necessaryDir) {
        super(demo);
        manager = thumbManager;
        device = deviceInfo;
        needExistFolders = necessaryDir;
    }

    @Override
    public void work() {
        manager.deleteOldFolders(device, needExistFolders);
    }
}
