/*
 * Handles live player events for the remote live screen. Reaching the living state clears the
 * loading view and the retry layout, starts the share timer and shows the controls. Stopping,
 * going offline and the third error all cancel the timer and hide the controls, and only the third
 * error shows the retry layout. Errors before the third restart playback two seconds later through
 * RetryPlayRunnable on the activity's uiHandler, and activity.state carries the error count across
 * callbacks.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.lorsavex.sdk.api.ICommonLivePlayer;
import com.bririrex.app.sdk.utils.Logger;

class LivePlayingListener implements ICommonLivePlayer.OnPlayingListener {
    final RemoteLivePlayerActivity activity;

    LivePlayingListener(RemoteLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreparing() {
        Logger.debug("RemoteLivePlayerActivity", "onPreparing");
    }

    @Override
    public void onConnecting() {
        Logger.debug("RemoteLivePlayerActivity", "onConnecting");
    }

    @Override
    public void onLiving(long duration) {
        Logger.debug("RemoteLivePlayerActivity", "onLiving");
        // The loading state is only cleared while it is showing.
        if (activity.waitView.getVisibility() == View.VISIBLE) {
            activity.setLoadingState(false, "");
        }

        Logger.debug("RemoteLivePlayerActivity", "onLiving retryView.setVisibility(View.GONE);");
        activity.retryLayout.setVisibility(View.GONE);
        // The share timer runs only while playback is live; onStoping, onDeviceOffline and the
        // third error all cancel it.
        activity.startShareTimer();
        activity.mediaController.showControls();
    }

    @Override
    public void onStoping() {
        Logger.debug("RemoteLivePlayerActivity", "onStoping");
        activity.cancelShareTimer();
        activity.mediaController.hide(false);
    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onError(int what, String msg) {
        Logger.debug("RemoteLivePlayerActivity", "onError errorCode = " + what + ", msg = " + msg);
        // state counts the errors. The third error resets it to 0, tears the player down and shows
        // the retry view instead of trying again.
        activity.state++;
        Logger.debug("RemoteLivePlayerActivity", "retryNum = " + activity.state);
        if (activity.state >= 3) {
            activity.state = 0;
            if (activity.waitView.getVisibility() == View.VISIBLE) {
                activity.setLoadingState(false, "");
            }

            activity.cancelShareTimer();
            activity.mediaController.hide(false);

            activity.retryLayout.setVisibility(View.VISIBLE);
        } else {
            // Example: the first error sets state to 1, so play restarts 2000 ms later; the third
            // error brings state to 3 and takes the branch above instead.
            activity.uiHandler.postDelayed(new RetryPlayRunnable(this), 2000);
        }
    }

    @Override
    public void onDeviceOffline() {
        Logger.debug("RemoteLivePlayerActivity", "onDeviceOffline");
        if (activity.waitView.getVisibility() == View.VISIBLE) {
            activity.setLoadingState(false, "");
        }

        activity.cancelShareTimer();
        activity.mediaController.hide(false);
    }
}
