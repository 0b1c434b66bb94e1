package com.bririrex.app.ui.handlerview;

import com.bririrex.app.R;

/**
 * 简述:自动单击
 */
class AutoClickRunnable implements Runnable {
	final OnRoadNearbyHandlerView nearbyView;
	AutoClickRunnable(OnRoadNearbyHandlerView nearbyView) {
		super();
		this.nearbyView = nearbyView;
	}
	
	
	/**
	 * own_position must be inside nearbyView. The click runs that button's own listener.
	 */
	@Override
	public void run() {
		/* 模拟单击当前位置按钮 */
		nearbyView.findViewById(R.id.own_position).performClick();
	}
	
}
