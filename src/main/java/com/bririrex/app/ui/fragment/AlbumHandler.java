/*
 * Passes one fragment to the WeakHandler superclass and keeps the other in a field. handleMessage
 * has only a default case, so every message it receives is ignored.
 */
package com.bririrex.app.ui.fragment;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class AlbumHandler extends WeakHandler<AlbumFragment> {
    final AlbumFragment fragment;

    AlbumHandler(AlbumFragment playBackFragment, AlbumFragment pbFragment) {
        super(pbFragment);
        fragment = playBackFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }
}
