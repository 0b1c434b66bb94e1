package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.event.DownloadListener;
import com.bririrex.app.sdk.bz.event.model.DeviceEvent2;

/**
 * Forwards device events to the fragment handler as message codes: 1 connected, 2 disconnected, 3
 * removed, 4 updated.
 */
class DeviceEventHandler extends DownloadListener {

    final CamerasFragment fragment;

    DeviceEventHandler(CamerasFragment f) {
        this.fragment = f;
    }

    @Override
    public void onConnected(DeviceEvent2 event) {
        fragment.handler.sendMessage(fragment.handler.obtainMessage(1, event));
    }

    @Override
    public void onRemoved(DeviceEvent2 event) {
        fragment.handler.sendMessage(fragment.handler.obtainMessage(3, event));
    }

    @Override
    public void onDisconnected(DeviceEvent2 event) {
        fragment.handler.sendMessage(fragment.handler.obtainMessage(2, event));
    }

    @Override
    public void onUpdated(DeviceEvent2 event) {
        fragment.handler.sendMessage(fragment.handler.obtainMessage(4, event));
    }

    @Override
    public void onCreated(DeviceEvent2 event) {
    }
}
