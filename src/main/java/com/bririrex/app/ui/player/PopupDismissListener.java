/*
 * When the popup closes, shows the surface view's media controller again; mediaControl must be
 * non-null.
 */
package com.bririrex.app.ui.player;

import android.widget.PopupWindow;

/**
 * 弹出框消失事件
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final FrameSurfaceView view;

    PopupDismissListener(FrameSurfaceView view) {
        this.view = view;
    }

    @Override
    public void onDismiss() {
        view.mediaControl.show();
    }
}
