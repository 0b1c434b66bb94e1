/*
 * Handles surface-view messages: 11, which SurfaceClickListener posts, dismisses the popup, and
 * 100 reapplies the view's stored playInfo; other codes are ignored.
 */
package com.bririrex.app.ui.player;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class SurfaceViewHandler extends WeakHandler<FrameSurfaceView> {
    final FrameSurfaceView view;

    SurfaceViewHandler(FrameSurfaceView view, FrameSurfaceView wview) {
        super(wview);
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 11:
                view.dismissPopup();
                break;
            case 100:
                view.updatePlayInfo(view.playInfo);
                break;
        }
    }
}
