/*
 * Bridges transfer-state callbacks to the fragment's handler by posting each event as a message
 * that carries the transfer, so the handler processes them in order on its looper.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.album.DownloadStateListener;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;

/**
 * Forwards device events to the fragment handler as message codes: 1 start, 2 error, 3 stop, 4
 * progress.
 */
class DeviceEventHandler extends DownloadStateListener {

    final CamerasFragment fragment;

    DeviceEventHandler(CamerasFragment f) {
        this.fragment = f;
    }

    @Override
    public void onStart(FileTransfer event) {
        // obtainMessage takes a Message from the pool with the transfer as obj; sendMessage queues
        // it.
        fragment.handler.sendMessage(fragment.handler.obtainMessage(1, event));
    }

    @Override
    public void onStop(FileTransfer event) {
        fragment.handler.sendMessage(fragment.handler.obtainMessage(3, event));
    }

    @Override
    public void onError(FileTransfer event) {
        fragment.handler.sendMessage(fragment.handler.obtainMessage(2, event));
    }

    @Override
    public void onProgress(FileTransfer event) {
        fragment.handler.sendMessage(fragment.handler.obtainMessage(4, event));
    }

    /**
     * Finish events post nothing.
     */
    @Override
    public void onFinish(FileTransfer event) {
    }
}
