/*
 * Adapts transfer callbacks to the fragment's handler, so each event is handled on that handler's
 * thread as a message whose obj is the FileTransfer.
 */
package com.bririrex.app.ui.fragment.car;

import com.bririrex.app.sdk.bz.album.DownloadStateListener;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;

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
    public void onStop(FileTransfer event) {}

    @Override
    public void onFinish(FileTransfer event) {
        // obtainMessage takes a pooled Message with what set to the code and obj set to the event;
        // sendMessage queues it for the handler's Looper.
        fragment.handler.sendMessage(fragment.handler.obtainMessage(4, event));

    }

    @Override
    public void onProgress(FileTransfer event) {
        fragment.handler.sendMessage(fragment.handler.obtainMessage(1, event));
    }

    @Override
    public void onError(FileTransfer event) {
        fragment.handler.sendMessage(fragment.handler.obtainMessage(3, event));
    }

    @Override
    public void onStart(FileTransfer event) {
        fragment.handler.sendMessage(fragment.handler.obtainMessage(2, event));
    }
}
