package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.player.VisibilityListener;

/**
 * Receives visibility changes for an AbsPlayerActivity. It only examines them when DisplayUtil
 * reports landscape, where it derives the inverted flag.
 */
class PlayerStateListener implements VisibilityListener {
    final AbsPlayerActivity activity;

    PlayerStateListener(AbsPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (DisplayUtil.isLandscape()) {
            boolean invisible = !visible;
            if (invisible) {
            }
        }
    }
}
