package com.bririrex.app.sdk.bz.album;

import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

/**
 * 相册文件下载状态回调。A listener gets the events of its device only when device is set, and of
 * its kind only when type is not -1; a callback it does not override is ignored.
 */
public abstract class DownloadStateListener {
    public DeviceInfo device;
    public int        type = -1;

    public void onStart(FileTransfer event) {
    }

    public void onProgress(FileTransfer event) {
    }

    public void onFinish(FileTransfer event) {
    }

    public void onError(FileTransfer event) {
    }

    public void onStop(FileTransfer event) {
    }
}
