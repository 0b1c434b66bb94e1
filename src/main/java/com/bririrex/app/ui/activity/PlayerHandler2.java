package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class PlayerHandler2 extends WeakHandler<NetworkPlayerActivity> {
    final NetworkPlayerActivity activity;

    PlayerHandler2(NetworkPlayerActivity activity, NetworkPlayerActivity referencedObject) {
        super(referencedObject);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message is dropped while currentItem is null, including the loading ones.
        if (activity.currentItem == null) return;

        // Three groups of codes: show loading, set path and cover, or hide loading. Any other code
        // is ignored. Code 266 comes from PlayerEventListener.
        switch (msg.what) {
            case 259:
            case 261:
                activity.playerView.showLoading();
                break;
            case 260:
            case 274:
                activity.playerEngine.setPath(activity.currentItem.path);
                activity.playerView.setCover(activity.currentItem.cover, true);
                break;
            case 262:
            case 265:
            case 266:
                activity.playerView.hideLoading();
                break;
            default:
                break;
        }
    }
}
