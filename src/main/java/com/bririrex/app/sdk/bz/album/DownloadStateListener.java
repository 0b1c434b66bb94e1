package com.bririrex.app.sdk.bz.album;

import com.bririrex.app.sdk.bz.album.model.DeviceEvent2;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

/**
 * 相册文件下载状态回调。A listener gets the events of its device only when device is set, and of
 * its kind only when type is not -1; a callback it does not override is ignored.
 */
public abstract class DownloadStateListener {
    public DeviceInfo device;
    public int        type = -1;

    public void onStart(DeviceEvent2 event) {
    }

    public void onProgress(DeviceEvent2 event) {
    }

    public void onFinish(DeviceEvent2 event) {
    }

    public void onError(DeviceEvent2 event) {
    }

    public void onStop(DeviceEvent2 event) {
    }
}
