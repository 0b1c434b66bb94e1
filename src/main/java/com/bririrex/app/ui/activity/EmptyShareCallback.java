/*
 * An UpdateCallback that ignores every upload event and reports itself as cancelled.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.videooperate.UpdateCallback;

class EmptyShareCallback implements UpdateCallback {
    @Override
    public void onStatusChanged(String fromPath, int progress, Object obj) {

    }

    @Override
    public void onComplete(String file) {

    }

    @Override
    public void onError(String errorMsg) {

    }

    @Override
    public void onProgress(String file) {

    }

    /**
     * Always answers true, so any caller that consults isCancelled sees a cancelled operation.
     */
    @Override
    public boolean isCancelled() {
        return true;
    }
}
