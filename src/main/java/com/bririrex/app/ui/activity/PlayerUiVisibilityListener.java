/*
 * Watches system UI visibility in a player screen and shows the media controller again when the
 * system bars come back, unless the player is locked.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class PlayerUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final AbsPlayerActivity activity;

    PlayerUiVisibilityListener(AbsPlayerActivity absPlayerActivity) {
        this.activity = absPlayerActivity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Only real changes are acted on. A value of 0 means no system UI flags are set, so the
        // controller is shown then if not locked and not already showing. The new value is stored
        // either way.
        if (activity.systemUiVisibility != visibility) {
            if ((!activity.isLocked) && (visibility == 0) && (!activity.mediaController.isShowing()))
                activity.mediaController.show();
            activity.systemUiVisibility = visibility;
        }
    }
}
