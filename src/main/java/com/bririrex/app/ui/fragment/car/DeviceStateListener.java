package com.bririrex.app.ui.fragment.car;

import com.bririrex.app.sdk.bz.album.DownloadStateListener;
import com.bririrex.app.sdk.bz.album.model.DeviceEvent2;

/**
 * Forwards device events to the fragment handler as message codes: 4 finish, 1 progress, 3 error,
 * 2 start. Stop events are dropped.
 */
class DeviceStateListener extends DownloadStateListener {
    final CamerasFragment4Car  fragment;

    DeviceStateListener(CamerasFragment4Car fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onStop(DeviceEvent2 event) {}

    @Override
    public void onFinish(DeviceEvent2 event) {
        // The event travels as the message obj for the handler to read.
        fragment.handler.sendMessage(fragment.handler.obtainMessage(4, event));

    }

    @Override
    public void onProgress(DeviceEvent2 event) {
        fragment.handler.sendMessage(fragment.handler.obtainMessage(1, event));
    }

    @Override
    public void onError(DeviceEvent2 event) {
        fragment.handler.sendMessage(fragment.handler.obtainMessage(3, event));
    }

    @Override
    public void onStart(DeviceEvent2 event) {
        fragment.handler.sendMessage(fragment.handler.obtainMessage(2, event));
    }
}
