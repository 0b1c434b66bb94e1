package com.bririrex.app.ui.widget;

import android.os.Message;

import com.bririrex.app.sdk.player.proxy.ProxyStateListener;

/**
 * Forwards the proxy's stop notification to the crop view by sending message 266 to its
 * playerHandler, so the work runs on that handler's thread, not the caller's.
 */
class CropVideoListener implements ProxyStateListener {
    final CropVideoView cropView;

    CropVideoListener(CropVideoView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onStopped() {
        Message msg = Message.obtain();
        msg.what = 266;
        cropView.playerHandler.sendMessage(msg);
    }
}
