/*
 * Turns the proxy's stopped event into message 266 on the manager's handler, whose handleMessage
 * then stops the current bean.
 */
package com.bririrex.app.ui.video;

import android.os.Message;

import com.bririrex.app.sdk.player.proxy.ProxyStateListener;

class PlayerEndListener implements ProxyStateListener {
    final VideoOperateMgr manager;

    PlayerEndListener(VideoOperateMgr manager) {
        this.manager = manager;
    }

    @Override
    public void onStopped() {
        Message message = Message.obtain();
        message.what = 266;
        manager.handler.sendMessage(message);
    }
}
