/*
 * Click listener that toggles the frame view between hide and small_right_top content modes; with
 * any other current mode, a click changes nothing.
 */
package com.bririrex.app.ui.player;

import android.view.View;

class ContentModeToggleListener implements View.OnClickListener {
    final AbsFrameView frameView;

    ContentModeToggleListener(AbsFrameView view) {
        frameView = view;
    }

    @Override
    public void onClick(View v) {
        if (this.frameView.contentMode == PlayerViewMode.hide) {
            this.frameView.setContentMode(PlayerViewMode.small_right_top);
        } else if (this.frameView.contentMode == PlayerViewMode.small_right_top) {
            this.frameView.setContentMode(PlayerViewMode.hide);
        }
    }
}
