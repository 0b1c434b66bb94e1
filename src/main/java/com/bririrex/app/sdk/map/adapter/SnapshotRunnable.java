package com.bririrex.app.sdk.map.adapter;

import com.bririrex.app.sdk.utils.Logger;

class SnapshotRunnable implements Runnable {
	final SnapshotTask m_nc;

	SnapshotRunnable(SnapshotTask task) {
		this.m_nc = task;
	}

	@Override
	public void run() {
		// Any exception from snapshot() is only logged, and the load callback has already run.
		try {
			Logger.debug(BaiduMapAdapter.TAG, "baidu_snapshot start snapshot() time: "
					+ (System.currentTimeMillis() - m_nc.startTime));
			m_nc.adapter.baiduMap.snapshot(new BaiduSnapshotCallback(this));

		} catch (Exception e) {
			Logger.error(BaiduMapAdapter.TAG, e);
		}
	}

}
