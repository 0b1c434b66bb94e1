package com.bririrex.app.ui.fragment.car;

import com.bririrex.app.sdk.bz.event.DownloadListener;
import com.bririrex.app.sdk.bz.event.model.DeviceEvent2;

/**
 * Forwards device events to the fragment handler as message codes: 4 connected, 1 disconnected, 3
 * error, 2 timeout. Idle events are dropped.
 */
class DeviceStateListener extends DownloadListener {
    final CamerasFragment4Car  fragment;

    DeviceStateListener(CamerasFragment4Car fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onIdle(DeviceEvent2 event) {}

    @Override
    public void onConnected(DeviceEvent2 event) {
        // The event travels as the message obj for the handler to read.
        fragment.handler.sendMessage(fragment.handler.obtainMessage(4, event));

    }

    @Override
    public void onDisconnected(DeviceEvent2 event) {
        fragment.handler.sendMessage(fragment.handler.obtainMessage(1, event));
    }

    @Override
    public void onError(DeviceEvent2 event) {
        fragment.handler.sendMessage(fragment.handler.obtainMessage(3, event));
    }

    @Override
    public void onTimeout(DeviceEvent2 event) {
        fragment.handler.sendMessage(fragment.handler.obtainMessage(2, event));
    }
}
