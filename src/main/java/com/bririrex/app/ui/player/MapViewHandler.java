/*
 * Handles two map-view messages: 2, which MapHideTimerTask sends, dismisses the tip popup if it is
 * showing, and 66 shows or hides the more button according to tipVisible.
 */
package com.bririrex.app.ui.player;

import android.os.Message;
import android.view.View;

import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;

class MapViewHandler extends WeakHandler<FrameMapView> {
    final FrameMapView view;

    MapViewHandler(FrameMapView view, FrameMapView wview) {
        super(wview);
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            // Any exception while dismissing is logged under FrameMapView's name rather than
            // propagated.
            try {
                if (view.tipPopup.isShowing())
                    view.tipPopup.dismiss();
            } catch (Exception e) {
                Logger.logException(FrameMapView.class.getSimpleName(), e);
            }
        }
        else if (msg.what == 66) {
            if (view.tipVisible) {
                view.moreButton.setVisibility(View.VISIBLE);
            } else {
                view.moreButton.setVisibility(View.GONE);
            }
        }
    }
}
