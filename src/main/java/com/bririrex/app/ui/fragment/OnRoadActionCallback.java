/*
 * Network state callback for the road fragment. When the network is available it refreshes data;
 * otherwise it shows the no-connection toast and ends the pull-to-refresh so the list does not
 * stay refreshing.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.phone.DefaultLevelHolder;
import com.bririrex.app.ui.helper.ToastUtils;

class OnRoadActionCallback extends DefaultLevelHolder {
	final OnRoadFramgent fragment;
	OnRoadActionCallback(OnRoadFramgent fragment) {
		this.fragment = fragment;
	}

	@Override
	public void updateState(boolean available, boolean flag1) {
		if(available){
			fragment.refreshData();
		}else{
			ToastUtils.show(R.string.network_not_connect);
			fragment.refreshListView.onRefreshComplete();
		}
	}
	
}
