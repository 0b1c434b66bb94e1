/*
 * When the result passed in is Boolean true, releases the activity's media controller and finishes
 * the activity; false leaves it open, and the return value is null.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.callback.ResultCallback;

class PlayerFinishCallback implements ResultCallback {
    final AbsPlayerActivity activity;

    PlayerFinishCallback(AbsPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object onResult(Object s) {
        boolean isFavChange = (Boolean) s;
        if (isFavChange) {
            activity.mediaController.release();
            activity.finish();
        }
        return null;
    }
}
