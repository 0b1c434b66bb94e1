/*
 * Each tap starts a TrafficEventLoadTask on TaskExecutor, which loads and opens the traffic event
 * shown on the nearby view's event card.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;

/**
 * 简述:交通事件按钮监听
 */
class TrafficEventClickListener implements View.OnClickListener{
	final OnRoadNearbyHandlerView nearbyView;
	TrafficEventClickListener(OnRoadNearbyHandlerView nearbyView){
		super();
		this.nearbyView = nearbyView;
	}
	
	@Override
	public void onClick(View v) {
		TaskExecutor.execute(new TrafficEventLoadTask(this));
	}
}
