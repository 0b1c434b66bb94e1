package com.bririrex.app.ui.activity;

import android.os.Message;
import android.view.View;

import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.ui.video.VideoOperateMgr;

class NetworkPlayerHandler extends WeakHandler<NetworkPlayerActivity> {
    final NetworkPlayerActivity activity;

    NetworkPlayerHandler(NetworkPlayerActivity activity, NetworkPlayerActivity referencedObject) {
        super(referencedObject);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message is dropped while nothing is being played, including the loading ones.
        if (activity.playingUrl == null) return;

        // Three groups of codes: show loading, remember the played copy and hide loading, or hide loading. Any other code
        // is ignored. Code 266 comes from PlayerEventListener.
        switch (msg.what) {
            case 259:
            case 261:
                activity.loadingView.setVisibility(View.VISIBLE);
                break;
            case 260:
            case 274:
                VideoOperateMgr.getInstance().putInfo(activity.mediaUrl, activity.playingUrl, true, true, null);
                activity.loadingView.setVisibility(View.GONE);
                break;
            case 262:
            case 265:
            case 266:
                activity.loadingView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
