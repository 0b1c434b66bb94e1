package com.bririrex.app.ui.fragment.car;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

/**
 * Carries the album tab's delayed refresh posts. It keeps the first fragment strongly and hands the
 * second to WeakHandler; no message codes are sent to it.
 */
class AlbumRefreshHandler extends WeakHandler<AlbumFragment4Car> {
    final AlbumFragment4Car fragment;

    AlbumRefreshHandler(AlbumFragment4Car owner, AlbumFragment4Car host) {
        super(host);
        fragment = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }
}
