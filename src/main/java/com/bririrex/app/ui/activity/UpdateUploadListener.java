package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.net.download.FileUploadListener;
import com.bririrex.app.sdk.utils.Logger;

/**
 * Relays update upload events to the activity's handler as messages: 257 on start, 258 on each
 * size report, 259 on finish, 260 on error.
 */
class UpdateUploadListener implements FileUploadListener {
    final UpdateActivity activity;

    UpdateUploadListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(long fileSize) {
        Logger.debug("UpdateAcitvity", " onStart：fileSize" + fileSize);
        // More than one pending device, with updates not blocked, takes the combined total,
        // e.g. file 4000 plus 6000 gives 10000. At most one pending device or a blocked update counts
        // only this file.
        if(!activity.isUpdateBlocked() && activity.pendingDevices.size() > 1){
            if (!activity.isUpdateBlocked() && activity.relatedDevice.isConnected()) {
                activity.downloadTask = new FileTransfer();
                // the second device's update size is added to this file's size
                activity.downloadTask.totalSize = activity.updateManager.infoDao
                        .queryByModel(activity.pendingDevices.get(1).model).fileSize + fileSize;
            }
        }else{
            activity.downloadTask = new FileTransfer();
            activity.downloadTask.totalSize = fileSize;
        }
        // If the inner check failed, an earlier task is kept. A new one is made only when none
        // exists, so later size reports have a target.
        if (activity.downloadTask == null) {
            activity.downloadTask = new FileTransfer();
            activity.downloadTask.totalSize = fileSize;
        }
        activity.updateHandler.sendEmptyMessage(257);
    }

    @Override
    public void onFinish(String uploadFile) {
        Logger.debug("UpdateAcitvity", "onFinish：uploadFile" + uploadFile);
        activity.updateHandler.sendEmptyMessage(259);
    }

    @Override
    public void onUploadSize(long size) {
        Logger.debug("UpdateAcitvity", "upListener onUploadSize：size" + size);
        activity.downloadTask.loadSize = size;
        activity.updateHandler.sendEmptyMessage(258);
    }

    @Override
    public void onError(Exception e) {
        activity.updateHandler.sendEmptyMessage(260);
        Logger.error("UpdateAcitvity", "onUpError" + e);
    }

}
