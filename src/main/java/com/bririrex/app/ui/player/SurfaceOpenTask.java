/*
 * Connects to a device in the background and, if that succeeds, restarts the overlay's player on
 * the preview view and plays the device's address. token is compared with view.sequence before
 * connecting and again afterward, so a task made for an older sequence skips its work.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.task.SimpleTask;

class SurfaceOpenTask extends SimpleTask {
    final PlayerOverlay view;

    final long token;

    SurfaceOpenTask(PlayerOverlay view, DeviceInfo device, long token) {
        super(device);
        this.view = view;
        this.token = token;
    }

    @Override
    protected void onPostExecute(Object result) {
        onOpened((Boolean) result);
    }

    @Override
    protected Object doInBackground(Object params) {
        return canOpen((DeviceInfo) params);
    }

    protected Boolean canOpen(DeviceInfo device) {
        if (token != view.sequence) return false;
        SdkManager sdk = SdkManager.getInstance();
        return sdk.userTracker.connect(device, 1, "");
    }

    protected void onOpened(Boolean opened) {
        if (token != view.sequence) return;
        // A false or null result leaves the player untouched.
        if (!Boolean.TRUE.equals(opened)) return;
        // A step that throws stops the remaining steps and is only logged.
        try {
            view.player.release();
            view.player.setScaleType(2);
            view.player.attachView(view.previewView);
            view.player.restart();
            view.player.setDecodeMode(((DeviceInfo) getParams()).decodeMode);
            view.player.play(((DeviceInfo) getParams()).ipAddr, 0);
        } catch (Exception e) {
            Logger.error("FrameSurfaceView", e);
        }
    }

}
