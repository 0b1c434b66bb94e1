package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.videooperate.UpdateCallback;
import com.bririrex.app.sdk.utils.Logger;

/**
 * Takes the place of the share screen's video callback once the screen closes: the work on the
 * video counts as cancelled and what it still reports only goes to the log.
 */
class TaskUpdateCallback implements UpdateCallback {

    @Override
    public void onComplete(String msg) {
        Logger.debug("ShareEditActivity", "video task complete after close: " + msg);
    }

    @Override
    public void onProgress(String msg) {
        Logger.debug("ShareEditActivity", "video task progress after close: " + msg);
    }

    @Override
    public boolean isCancelled() {
        return true;
    }

    @Override
    public void onError(String errorStr) {
        Logger.debug("ShareEditActivity", "video task error after close: " + errorStr);
    }

    @Override
    public void onStatusChanged(String msg, int cmdId, Object transCode) {
        Logger.debug("ShareEditActivity", "video task status after close: " + msg + " " + cmdId);
    }
}
