/*
 * Routes messages posted to the cameras fragment's handler by their what code. These cover refresh
 * requests, download events that carry a FileTransfer, and two playback steps that place the
 * preview surface. The superclass receives camerasFragment, while every case reaches the fragment
 * through the fragment field.
 */
package com.bririrex.app.ui.fragment;

import android.os.Message;

import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;

class CamerasFragmentHandler extends WeakHandler<CamerasFragment> {
	final CamerasFragment fragment;

	CamerasFragmentHandler(CamerasFragment outer,CamerasFragment camerasFragment) {
		super(camerasFragment);
		this.fragment = outer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 266 stamps lastClickTime and then falls into the refresh case.
		case 266:
			fragment.lastClickTime = System.currentTimeMillis();
			// falls through
		case 0:
			// Only message 0 schedules message 20 for 100 ms later. Removing any pending 20 first
			// keeps at most one queued.
			if(msg.what == 0){
				fragment.handler.removeMessages(20);
				fragment.handler.sendEmptyMessageDelayed(20, 100);
			}
			Logger.debug("CamerasFragment", "msg.what = "+msg.what);
			fragment.refreshDevices();
			break;
		case 1:
			// Cases 1 to 4 require msg.obj to be a FileTransfer.
			fragment.onDownloadAdded((FileTransfer) msg.obj);
			break;
		case 2:
			fragment.onDownloadFailed((FileTransfer) msg.obj);
			break;
		case 3:
			fragment.onDownloadDone((FileTransfer) msg.obj);
			break;
		case 4:
			fragment.updateDownloadProgress((FileTransfer) msg.obj);
			break;
		case 10:
			CameraViewHolder holder = fragment.getPlayingHolder();
			// indexOfChild returns -1 when the surface is not in this layout, so it is added only
			// once.
			if (holder!=null&& holder.linearLayout.indexOfChild(holder.surfaceView) == -1) {
				holder.linearLayout.addView(holder.surfaceView);
			}
			// Playback starts only while the activity is resumed and the fragment is visible;
			// otherwise the surface is attached but nothing plays.
			if (holder!=null&&fragment.mainActivity.isResumed() && fragment.visible) {
				Logger.debug("intoPlayView", "intoPlayView todo");
				fragment.startPlayWithView(holder.currentCamera, holder.surfaceView);
			}
			break;
		case 20:
			// reattach the preview to the visible holder of the playing device
			if (fragment.needPlay == false && fragment.playDevice!=null) {
				if (fragment.accountUser.isConnectedTo(fragment.playDevice)) {
					CameraViewHolder holder1 = null;
					// The holder is matched by identity to playDevice and must have its root view
					// attached; the first match wins.
					for (CameraViewHolder cvh : fragment.adapter.holders) {
						if (cvh.currentCamera == fragment.playDevice
								&& cvh.rootView.getParent() != null) {
							holder1 = cvh;
							break;
						}
					}
					if(holder1!=null){
						// enterPlayView runs only when the player exists and its surface differs
						// from that holder's.
						if (fragment.player != null&&fragment.player.surfaceView != holder1.surfaceView) {
							fragment.enterPlayView(fragment.playDevice, holder1.surfaceView,false,false);
						}
					}
				}
			}
			break;
		}
	}
}
