/*
 * Switches the nearby view between its two tabs. Each tab clears any selected device, calls
 * releaseMap, sets tabIndex and forces a reload for the cached corners before calling switchTab.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.R;

/** 
 * 简述:TAB监听
 */
class TabClickListener implements View.OnClickListener {
	final OnRoadNearbyHandlerView nearbyView;
	TabClickListener(OnRoadNearbyHandlerView nearbyView){
		super();
		this.nearbyView = nearbyView;
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tab_left_icon:
				// runPendingRefresh runs only when a device was selected, right after that
				// selection is cleared.
				if (nearbyView.selectedDevice != null) {
					nearbyView.selectedDevice = null;
					nearbyView.runPendingRefresh();
				}
				nearbyView.releaseMap();
				// The left tab sets tabIndex 2 and the right tab sets 0, each before the forced
				// reload.
				nearbyView.tabIndex = 2;
				/* 刷新数据 */
				nearbyView.loadNearbyLocations(nearbyView.startLocation, nearbyView.endLocation, true);
				nearbyView.switchTab(R.id.tab_left_icon);
				break;
			case R.id.tab_right_icon:
				if (nearbyView.selectedDevice != null) {
					nearbyView.selectedDevice = null;
					nearbyView.runPendingRefresh();
				}
				nearbyView.releaseMap();
				nearbyView.tabIndex = 0;
				nearbyView.loadNearbyLocations(nearbyView.startLocation, nearbyView.endLocation, true);
				nearbyView.switchTab(R.id.tab_right_icon);
				break;
			default:
				break;
		}
	}
}
