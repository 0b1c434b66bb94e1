/*
 * Turns firmware-upload callbacks into empty messages on owner.uiHandler: 257 start, 258 progress,
 * 259 finish and 260 error. Sizes are not carried in the messages but stored in
 * owner.currentLoadInfo, which only onStart creates, so onUploadSize must come after onStart.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.net.download.FileUploadListener;
import com.bririrex.app.sdk.utils.Logger;

class UploadListener implements FileUploadListener {
    final UpdateInstallHandler owner;

    UploadListener(UpdateInstallHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(long fileSize) {
        Logger.debug("UpdateHandler", " onStart：fileSize" + fileSize);
        owner.currentLoadInfo = new FileTransfer();
        owner.currentLoadInfo.totalSize = fileSize;
        // firstUploadDone is reset to the current eDogUpdate value at each start.
        owner.firstUploadDone = owner.eDogUpdate;
        owner.uiHandler.sendEmptyMessage(257);
    }

    @Override
    public void onUploadSize(long size) {
        Logger.debug("UpdateHandler", "upListener onUploadSize：size" + size);
        owner.currentLoadInfo.loadSize = size;
        owner.uiHandler.sendEmptyMessage(258);
    }

    @Override
    public void onFinish(String uploadFile) {
        Logger.debug("UpdateHandler", "onFinish：uploadFile" + uploadFile);
        owner.uiHandler.sendEmptyMessage(259);
    }

    @Override
    public void onError(Exception e) {
        // The error message is sent even when e is null; only the log line needs it to be
        // non-null.
        owner.uiHandler.sendEmptyMessage(260);
        if (null != e)
            Logger.error("UpdateHandler", "onUpError" + e);
    }
}
