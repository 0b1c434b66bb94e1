/*
 * Dispatches messages for the cameras fragment. Download codes 1 to 4 pass their FileTransfer to
 * the matching owner callback. Code 10 reattaches and restarts the playing holder's surface, codes
 * 0 and 266 hide the play icons, and code 20 resumes playback for the current device. Code 0
 * removes any pending 20 and reposts it after 100 ms, so a burst of 0 messages collapses into one
 * retry.
 */
package com.bririrex.app.ui.fragment.car;

import android.os.Message;

import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;

class CamerasHandler extends WeakHandler<CamerasFragment4Car> {
    final CamerasFragment4Car owner;
    CamerasHandler(CamerasFragment4Car owner, CamerasFragment4Car host) {
        super(host);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10: {
                CameraViewHolder ho = owner.findPlayingHolder();
                // The surface view is added only when it is missing from its container, so
                // repeated code-10 messages never add it twice.
                if (ho != null && ho.surfaceContainer.indexOfChild(ho.surfaceView) == -1) {
                    ho.surfaceContainer.addView(ho.surfaceView);
                }
                if (ho != null && owner.mainActivity.isForeground() && owner.playerVisible) {
                    Logger.debug("intoPlayView", "intoPlayView todo");
                    owner.playInView(ho.camera, ho.surfaceView);
                }
                break;
            }
            case 0:
            case 266: {
                if (msg.what == 0) {
                    owner.handler.removeMessages(20);
                    owner.handler.sendEmptyMessageDelayed(20, 100L);
                } else {
                    owner.lastClickTime = System.currentTimeMillis();
                }
                Logger.debug("CamerasFragment", "msg.what = " + msg.what);
                owner.hideHolderPlayIcon();
                break;
            }
            case 3: {
                owner.onDownloadError((FileTransfer) msg.obj);
                break;
            }
            case 1: {
                owner.onDownloadProgress((FileTransfer) msg.obj);
                break;
            }
            case 2: {
                owner.onDownloadUpdated((FileTransfer) msg.obj);
                break;
            }
            case 4: {
                owner.onDownloadFinished((FileTransfer) msg.obj);
                break;
            }
            case 20: {
                // Skips the message when something is already playing, when there is no current
                // device, or when the account is not connected to that device.
                if (owner.playing || owner.currentDev == null || !owner.accountUser.isConnectedTo(owner.currentDev)) break;
                CameraViewHolder findPlayHolder = null;
                for (CameraViewHolder holder : owner.adapter.holders) {
                    // A holder counts only if it shows the current device, compared by reference,
                    // and its root view is still attached to a parent.
                    if (holder.camera != owner.currentDev || holder.rootView.getParent() == null) continue;
                    findPlayHolder = holder;
                    break;
                }

                // A null player means no replay, even when a matching holder is found.
                if (findPlayHolder != null && owner.player != null && owner.player.surfaceView != findPlayHolder.surfaceView) {
                    owner.intoPlayView(owner.currentDev, findPlayHolder.surfaceView, false, false);
                }
                break;
            }
        }
    }
}
