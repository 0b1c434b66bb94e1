/*
 * Connects to a device off the main thread and then starts live playback on the main thread. It
 * reads and writes the owning ConnectDialogCallback's device, retry flag and surface view, and the
 * fragment's player, adapter and playing flag.
 */
package com.bririrex.app.ui.fragment.car;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;

class ConnectTask extends AsyncTask<Object, Void, Boolean> {

    final ConnectDialogCallback owner;

    ConnectTask(ConnectDialogCallback callback) {
        owner = callback;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return connectInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean connected) {
        onConnectResult(connected);
    }

    protected Boolean connectInBackground(Object... params) {
        // Connects to getCurOprDev(), not to the device itself. When retry is set, a failed first
        // try waits 500 ms and tries once more, so there are at most two attempts.
        boolean connected = SdkManager.getInstance().userTracker.connect(owner.device.getCurOprDev(), 1, "");
        if (!connected && owner.retry) {
            ThreadUtils.sleep(500L);
            connected = SdkManager.getInstance().userTracker.connect(owner.device.getCurOprDev(), 1, "");
        }
        return connected;
    }

    protected void onConnectResult(Boolean connected) {
        try {
            owner.fragment.player.pause();
            // Returning early from the try still runs the finally block, so playing is cleared and
            // the list refreshed even when playback does not start.
            if (!connected && owner.retry) {
                return;
            }
            for (CameraViewHolder holder : owner.fragment.adapter.holders) {
                // Matches by reference, and only among holders whose root view is still attached
                // to a parent, so a recycled or detached card is skipped.
                if (holder.camera == owner.device && holder.rootView.getParent() != null) {
                    owner.surfaceView = holder.surfaceView;
                    break;
                }
            }
            owner.fragment.player.setScaleType(2);
            if (owner.surfaceView != null)
                owner.fragment.player.setSurfaceView(owner.surfaceView);
            owner.fragment.player.restart();
            owner.fragment.player.setDecodeMode(owner.device.getCurOprDev().decodeMode);
            owner.fragment.player.play(owner.device.getCurOprDev().ipAddr, 0);
            // For a sub-device, the parent is recorded as the fragment's current device, so
            // currentDev always refers to the device that owns the card.
            owner.fragment.currentDev = owner.device.isSubDevice()?owner.device.getParentDevice():owner.device;
        } catch (Exception e) {
            Logger.error("CamerasFragment", e);
        } finally {
            owner.fragment.playing = false;
            owner.fragment.hideHolderPlayIcon();
            owner.fragment.adapter.notifyDataSetChanged();
        }
    }
}
