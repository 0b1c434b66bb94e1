/*
 * Restarts ShakeHandsService and hides the thumbnail of every camera row whose camera equals the
 * given device, refreshing the adapter only after its data has loaded.
 */
package com.bririrex.app.ui.fragment.car;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.service.ShakeHandsService;

class ShakeHandsRestartRunnable implements Runnable{
	final CamerasFragment4Car fragment;
	final DeviceInfo device;

	ShakeHandsRestartRunnable(CamerasFragment4Car fragment, DeviceInfo device){
		this.fragment = fragment;
		this.device = device;
	}

	@Override
	public void run() {
		Intent shakehandsService = new Intent(fragment.mainActivity,ShakeHandsService.class);
		ShakeHandsService.setEnable(true);
		// Stopping before starting forces a fresh service start, with the enable flag already set
		// to true before either call.
		fragment.mainActivity.stopService(shakehandsService);
		fragment.mainActivity.startService(shakehandsService);
		for (CameraViewHolder holder : fragment.adapter.holders) {
			if(device.equals(holder.camera)){
				holder.thumbnailLayout.setVisibility(View.GONE);
			}
		}
		if (fragment.dataLoaded) {
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
